/*
 * Identifies a request to the RequestManager by its integer type, with a memory-cache flag
 * alongside. Equality and hashing use the type alone, which is what lets error callbacks match a
 * request against a screen's pending list. It is Parcelable, so it can be passed to the request
 * service.
 */
package fenmetia.RequestManage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request handed to the {@link RequestManager}: its type picks the operation that the request
 * service runs. Two requests of the same type are equal, so a screen finds its own request again
 * with {@code List.contains}.
 */
public final class Request implements Parcelable {

	private final int mRequestType;
	private boolean mMemoryCacheEnabled;

	public Request(int requestType) {
		mRequestType = requestType;
	}

	public int getRequestType() {
		return mRequestType;
	}

	public void setMemoryCacheEnabled(boolean enabled) {
		mMemoryCacheEnabled = enabled;
	}

	@Override
	public boolean equals(Object o) {
		// The memory-cache flag is ignored here, so two requests of the same type with different
		// flags still count as the same request.
		return o instanceof Request && ((Request) o).mRequestType == mRequestType;
	}

	@Override
	public int hashCode() {
		return mRequestType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mRequestType);
		// The flag is written as the int 1 or 0 after the type, and CREATOR reads both back in
		// that order.
		dest.writeInt(mMemoryCacheEnabled ? 1 : 0);
	}

	public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
		@Override
		public Request createFromParcel(Parcel in) {
			Request request = new Request(in.readInt());
			request.mMemoryCacheEnabled = in.readInt() == 1;
			return request;
		}

		@Override
		public Request[] newArray(int size) {
			return new Request[size];
		}
	};
}
