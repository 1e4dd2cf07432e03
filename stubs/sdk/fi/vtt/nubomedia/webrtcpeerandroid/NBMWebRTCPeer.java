/*
 * Stand-in for the NUBOMEDIA WebRTC peer (fi.vtt.nubomedia.webrtcpeerandroid), which no registry
 * serves. It keeps the real one's calls and callbacks on top of the org.webrtc stand-in: a local
 * stream (one audio track, one video track from the chosen camera, shown in the local renderer),
 * one NBMPeerConnection per connection id, offers, answers and candidates. Its work and all
 * observer callbacks run on its own background thread, after the call that started them returns.
 */
package fi.vtt.nubomedia.webrtcpeerandroid;

import android.content.Context;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import fi.vtt.nubomedia.utilitiesandroid.LooperExecutor;

/**
 * Queues initialize, offers, answers, candidates, camera switches and closing on one
 * LooperExecutor started by the constructor, so they run in call order; initialize must come
 * first, as generateOffer reports an error while no factory exists. The peer's own lock guards the
 * factory, the local tracks and the connection map, and most observer calls come from each
 * NBMPeerConnection. An offer with includeLocalMedia adds the local stream and sets both
 * OfferToReceive constraints to false; reusing an id disposes the earlier connection. close
 * disposes every connection, the local media and the factory, then stops the executor, after which
 * queued calls are dropped; rendering, enabling and querying run at once on the caller's thread.
 */
public class NBMWebRTCPeer {
	public interface Observer {
		void onInitialize();

		void onLocalSdpOfferGenerated(SessionDescription localSdpOffer, NBMPeerConnection connection);

		void onLocalSdpAnswerGenerated(SessionDescription localSdpAnswer, NBMPeerConnection connection);

		void onIceCandidate(IceCandidate localIceCandidate, NBMPeerConnection connection);

		void onIceStatusChanged(PeerConnection.IceConnectionState state, NBMPeerConnection connection);

		void onRemoteStreamAdded(MediaStream stream, NBMPeerConnection connection);

		void onRemoteStreamRemoved(MediaStream stream, NBMPeerConnection connection);

		void onPeerConnectionError(String error);

		void onDataChannel(DataChannel dataChannel, NBMPeerConnection connection);

		void onBufferedAmountChange(long l, NBMPeerConnection connection, DataChannel channel);

		void onStateChange(NBMPeerConnection connection, DataChannel channel);

		void onMessage(DataChannel.Buffer buffer, NBMPeerConnection connection, DataChannel channel);
	}

	private static final String STREAM_ID = "ARDAMS";

	private final NBMMediaConfiguration config;
	private final Context context;
	private final VideoRenderer.Callbacks localRenderer;
	final Observer observer;
	private final LooperExecutor executor = new LooperExecutor();
	private final Map<String, NBMPeerConnection> connections = new HashMap<String, NBMPeerConnection>();
	private PeerConnectionFactory factory;
	private MediaStream localStream;
	private AudioTrack localAudioTrack;
	private VideoTrack localVideoTrack;
	private VideoSource videoSource;
	private NBMMediaConfiguration.NBMCameraPosition cameraPosition;
	private int videoTracks;

	public NBMWebRTCPeer(NBMMediaConfiguration config, Context context, VideoRenderer.Callbacks localRenderer,
			Observer observer) {
		this.config = config;
		this.context = context;
		this.localRenderer = localRenderer;
		this.observer = observer;
		this.cameraPosition = config.getCameraPosition();
		executor.requestStart();
	}

	public void initialize() {
		executor.execute(() -> {
			if (!PeerConnectionFactory.initializeAndroidGlobals(context, true, true, true)) {
				observer.onPeerConnectionError("Failed to initializeAndroidGlobals");
				return;
			}
			synchronized (this) {
				factory = new PeerConnectionFactory();
				localStream = factory.createLocalMediaStream(STREAM_ID);
				localAudioTrack = factory.createAudioTrack(STREAM_ID + "a0", factory.createAudioSource(new MediaConstraints()));
				localStream.addTrack(localAudioTrack);
				startVideo(cameraPosition);
			}
			observer.onInitialize();
		});
	}

	/** Makes the connection connectionId and offers on it: our stream when includeLocalMedia, else to receive. */
	public void generateOffer(final String connectionId, final boolean includeLocalMedia) {
		executor.execute(() -> {
			NBMPeerConnection connection = new NBMPeerConnection(connectionId, this);
			MediaConstraints constraints = new MediaConstraints();
			constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(!includeLocalMedia)));
			constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(!includeLocalMedia)));
			synchronized (this) {
				if (factory == null) {
					observer.onPeerConnectionError("generateOffer before initialize");
					return;
				}
				connection.pc = factory.createPeerConnection(new ArrayList<PeerConnection.IceServer>(), new MediaConstraints(), connection);
				if (includeLocalMedia) connection.pc.addStream(localStream);
				NBMPeerConnection old = connections.put(connectionId, connection);
				if (old != null) old.pc.dispose();
			}
			connection.pc.createOffer(connection, constraints);
		});
	}

	public void processAnswer(final SessionDescription answer, final String connectionId) {
		executor.execute(() -> {
			NBMPeerConnection connection = connection(connectionId);
			if (connection == null) observer.onPeerConnectionError("Connection for id " + connectionId + " cannot be found!");
			else connection.pc.setRemoteDescription(connection, answer);
		});
	}

	public void addRemoteIceCandidate(final IceCandidate candidate, final String connectionId) {
		executor.execute(() -> {
			NBMPeerConnection connection = connection(connectionId);
			if (connection != null) connection.pc.addIceCandidate(candidate);
		});
	}

	public void closeConnection(final String connectionId) {
		executor.execute(() -> {
			NBMPeerConnection connection;
			synchronized (this) {
				connection = connections.remove(connectionId);
			}
			if (connection != null) connection.pc.dispose();
		});
	}

	public void close() {
		executor.execute(() -> {
			synchronized (this) {
				for (NBMPeerConnection connection : connections.values()) connection.pc.dispose();
				connections.clear();
			}
			stopLocalMediaNow();
			synchronized (this) {
				if (factory != null) factory.dispose();
				factory = null;
			}
			executor.requestStop();
		});
	}

	public void stopLocalMedia() {
		executor.execute(this::stopLocalMediaNow);
	}

	public void attachRendererToRemoteStream(VideoRenderer.Callbacks renderer, MediaStream stream) {
		if (renderer == null || stream == null || stream.videoTracks.isEmpty()) return;
		stream.videoTracks.get(0).addRenderer(new VideoRenderer(renderer));
	}

	public synchronized MediaStream getLocalMediaStream() {
		return localStream;
	}

	public synchronized void enableAudio(boolean enable) {
		if (localAudioTrack != null) localAudioTrack.setEnabled(enable);
	}

	public synchronized boolean audioEnabled() {
		return localAudioTrack != null && localAudioTrack.enabled();
	}

	public synchronized void enableVideo(boolean enable) {
		if (localVideoTrack != null) localVideoTrack.setEnabled(enable);
	}

	public synchronized boolean videoEnabled() {
		return localVideoTrack != null && localVideoTrack.enabled();
	}

	/** Switches the local video to the camera at position (the track keeps its enabled state). */
	public void selectCameraPosition(final NBMMediaConfiguration.NBMCameraPosition position) {
		executor.execute(() -> {
			synchronized (this) {
				if (position == cameraPosition || localStream == null) return;
				boolean enabled = localVideoTrack == null || localVideoTrack.enabled();
				if (localVideoTrack != null) {
					localStream.removeTrack(localVideoTrack);
					localVideoTrack.dispose();
					localVideoTrack = null;
				}
				if (videoSource != null) videoSource.stop();
				cameraPosition = position;
				startVideo(position);
				if (localVideoTrack != null) localVideoTrack.setEnabled(enabled);
			}
		});
	}

	public NBMMediaConfiguration.NBMCameraPosition getCameraPosition() {
		return cameraPosition;
	}

	private synchronized NBMPeerConnection connection(String connectionId) {
		return connections.get(connectionId);
	}

	/** Opens the camera at position and feeds the local stream and renderer from it. */
	private void startVideo(NBMMediaConfiguration.NBMCameraPosition position) {
		VideoCapturer capturer = VideoCapturer.create(position == NBMMediaConfiguration.NBMCameraPosition.BACK
				? "Camera 0, Facing back, Orientation 90" : "Camera 1, Facing front, Orientation 270");
		videoSource = factory.createVideoSource(capturer, new MediaConstraints());
		localVideoTrack = factory.createVideoTrack(STREAM_ID + "v" + videoTracks++, videoSource);
		localStream.addTrack(localVideoTrack);
		if (localRenderer != null) localVideoTrack.addRenderer(new VideoRenderer(localRenderer));
	}

	private synchronized void stopLocalMediaNow() {
		if (videoSource != null) videoSource.stop();
		if (localStream != null) localStream.dispose();
		localAudioTrack = null;
		localVideoTrack = null;
	}
}
