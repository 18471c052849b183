/*
 * Parcelable pair of an int status and a byte payload, built through CREATOR when getLearnedData
 * reads a reply. Fields are written and read in the same order, status then payload. Errors are
 * only printed, which can leave fields partly filled.
 */
package app.remote.control;

import android.os.Parcel;
import android.os.Parcelable;

public class LearnedData implements Parcelable {

	public int status = 0;
	public byte[] payload = null;

	public static final Parcelable.Creator<LearnedData> CREATOR = new LearnedDataCreator();

	LearnedData(Parcel parcel) {
		readFromParcel(parcel);
	}

	public void readFromParcel(Parcel parcel) {
		try {
			status = parcel.readInt();
			payload = parcel.createByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			dest.writeInt(status);
			dest.writeByteArray(payload);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
