/*
 * Bundles provider entries, a TokenBundle, a non-empty token string, optional AdditionalUserInfo
 * and an optional FirebaseUser into one safe-parcelable object. All fields are final and set once
 * in the constructor. writeToParcel stores them as ids 1 to 5, the same ids ProviderBundleCreator
 * reads back.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import auth.AdditionalUserInfo;
import auth.ProviderUserInfo;
import auth.SafeParcelBase;
import auth.UserInfo;
import common.Preconditions;
import safeparcel.SafeParcelWriter;

public final class ProviderBundle extends SafeParcelBase {
    public static final Parcelable.Creator<ProviderBundle> CREATOR = new ProviderBundleCreator();
    /**
     * Starts empty and is filled by the filtering loop in the constructor; a list with no
     * ProviderUserInfo items leaves it empty.
     */
    public final List providerData = new ArrayList<>();
    public final TokenBundle tokenBundle;
    public final String token;
    public final AdditionalUserInfo additionalInfo;
    public final FirebaseUser user;

    public ProviderBundle(List list, TokenBundle tokenBundle, String token, AdditionalUserInfo additionalUserInfo, FirebaseUser firebaseUser) {
        // Only provider entries are kept from the given infos.
        for (UserInfo userInfo : (List<UserInfo>) list) {
            if (userInfo instanceof ProviderUserInfo) {
                this.providerData.add((ProviderUserInfo) userInfo);
            }
        }
        // A null list throws before these checks are reached, because the for-each dereferences
        // it; after that, Preconditions rejects a null tokenBundle or an empty token.
        this.tokenBundle = (TokenBundle) Preconditions.checkNotNull(tokenBundle);
        this.token = Preconditions.checkNotEmpty(token);
        this.additionalInfo = additionalUserInfo;
        this.user = firebaseUser;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, this.providerData, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.tokenBundle, flags, false);
        SafeParcelWriter.writeString(parcel, 3, this.token, false);
        SafeParcelWriter.writeParcelable(parcel, 4, this.additionalInfo, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 5, this.user, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
