/*
 * Factory behind LearnedData.CREATOR that builds each instance by reading a parcel and allocates
 * empty arrays of the requested size.
 */
package app.remote.control;

import android.os.Parcel;
import android.os.Parcelable;

class LearnedDataCreator implements Parcelable.Creator<LearnedData> {

	@Override
	public LearnedData createFromParcel(Parcel parcel) {
		return new LearnedData(parcel);
	}

	@Override
	public LearnedData[] newArray(int size) {
		return new LearnedData[size];
	}

	
}
