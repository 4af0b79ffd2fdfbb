/*
 * Rebuilds a FirebaseProviderInfo from a safe-parcel. It validates the object header to learn
 * where the object ends, then reads field headers in a loop and fills one local per known id: ids
 * 1 to 6 and 8 as strings, id 7 as a boolean. Any other id is skipped. Fields absent from the
 * parcel stay null, or false for id 7. After the loop the reader checks that the position landed
 * exactly on the end before the constructor runs.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FirebaseProviderInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute parcel position just past this object, and the loop below reads only
        // up to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field1 = null;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        String field6 = null;
        boolean field7 = false;
        String field8 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    field1 = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    field2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    field5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    field6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    field7 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 8:
                    field8 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // As an example of the reordering, the string read under id 3 becomes the constructor's
        // fifth argument and the one under id 5 its third, while id 4 keeps the fourth slot.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order differs from the parcel field ids for fields 3 to 5.
        return new FirebaseProviderInfo(field1, field2, field5, field4, field3, field6, field7, field8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FirebaseProviderInfo[size];
    }
}
