/*
 * Reads back a ProviderBundle written by ProviderBundle.writeToParcel. It maps ids 1 to 5 onto the
 * provider list, token bundle, token, additional info and user, and skips any other id. Each
 * nested value is built with the CREATOR of its own type.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

import auth.AdditionalUserInfo;
import auth.ProviderUserInfo;

public final class ProviderBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList providerInfos = null;
        TokenBundle tokenBundle = null;
        String token = null;
        AdditionalUserInfo additionalUserInfo = null;
        FirebaseUser firebaseUser = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                providerInfos = SafeParcelReader.createTypedList(parcel, header, ProviderUserInfo.CREATOR);
            } else if (fieldId == 2) {
                tokenBundle = (TokenBundle) SafeParcelReader.createParcelable(parcel, header, TokenBundle.CREATOR);
            } else if (fieldId == 3) {
                token = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 4) {
                additionalUserInfo = (AdditionalUserInfo) SafeParcelReader.createParcelable(parcel, header, AdditionalUserInfo.CREATOR);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                firebaseUser = (FirebaseUser) SafeParcelReader.createParcelable(parcel, header, FirebaseUser.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Missing fields stay null; the constructor then fails for a missing provider list, token
        // bundle or token, while a missing additional info or user is allowed.
        return new ProviderBundle(providerInfos, tokenBundle, token, additionalUserInfo, firebaseUser);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProviderBundle[size];
    }
}
