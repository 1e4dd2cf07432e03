/* Stand-in for Huawei HMS: the client of the HMS service. No device here has HMS, so connect() reports a failure (SERVICE_MISSING) to the failure listener and the client stays unconnected. */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {

	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private ConnectionCallbacks connectionCallbacks;
	private OnConnectionFailedListener onConnectionFailedListener;

	private HuaweiApiClient(Builder builder) {
		connectionCallbacks = builder.connectionCallbacks;
		onConnectionFailedListener = builder.onConnectionFailedListener;
	}

	public void connect() {
		if (onConnectionFailedListener != null) {
			onConnectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
		}
	}

	public void disconnect() {
	}

	public boolean isConnected() {
		return false;
	}

	public static class Builder {
		private ConnectionCallbacks connectionCallbacks;
		private OnConnectionFailedListener onConnectionFailedListener;

		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			onConnectionFailedListener = listener;
			return this;
		}

		public HuaweiApiClient build() {
			return new HuaweiApiClient(this);
		}
	}
}
