/*
 * Reverses TokenBundle.writeToParcel: id 1 is the token, id 2 the tenant, and id 3 the provider
 * list read with ProviderUserInfo.CREATOR. Any other id is skipped.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import auth.ProviderUserInfo;

public final class TokenBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;
        String tenant = null;
        ArrayList providers = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                token = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                tenant = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                providers = SafeParcelReader.createTypedList(parcel, header, ProviderUserInfo.CREATOR);
            }
        }
        // Checks that the loop stopped exactly at the object's end. Absent fields reach the
        // constructor as null, which it accepts, so a bundle without id 1 reports hasToken false.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TokenBundle(token, tenant, providers);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TokenBundle[size];
    }
}
