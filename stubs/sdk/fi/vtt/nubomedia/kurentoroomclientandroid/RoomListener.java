/*
 * Stand-in for the NUBOMEDIA Kurento room client (fi.vtt.nubomedia.kurentoroomclientandroid):
 * what a room connection reports.
 */
package fi.vtt.nubomedia.kurentoroomclientandroid;

public interface RoomListener {
	void onRoomResponse(RoomResponse response);

	void onRoomError(RoomError error);

	void onRoomNotification(RoomNotification notification);

	void onRoomConnected();

	void onRoomDisconnected();
}
