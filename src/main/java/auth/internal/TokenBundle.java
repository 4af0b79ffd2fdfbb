/*
 * Holds a token string, a tenant and a list of provider entries. It is safe-parcelled as ids 1 to
 * 3 and rebuilt by TokenBundleCreator through the three-argument constructor.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import auth.ProviderUserInfo;
import auth.TokenBundleBase;
import auth.UserInfo;
import common.Preconditions;
import safeparcel.SafeParcelWriter;

public final class TokenBundle extends TokenBundleBase {
    public static final Parcelable.Creator<TokenBundle> CREATOR = new TokenBundleCreator();
    public String token;
    public String tenant;
    public List providers;

    public TokenBundle() {
    }

    /**
     * Stores the values as given, without the checks or filtering that withProviders applies.
     */
    public TokenBundle(String token, String tenant, List providers) {
        this.token = token;
        this.tenant = tenant;
        this.providers = providers;
    }

    /**
     * Builds a bundle with no token, so hasToken returns false. The list must be non-null and the
     * tenant non-empty, and only ProviderUserInfo items are copied in; for example, three items of
     * which one is a ProviderUserInfo give a providers list of size 1.
     */
    public static TokenBundle withProviders(List list, String tenant) {
        Preconditions.checkNotNull(list);
        Preconditions.checkNotEmpty(tenant);
        TokenBundle tokenBundle = new TokenBundle();
        tokenBundle.providers = new ArrayList();
        for (UserInfo userInfo : (List<UserInfo>) list) {
            if (userInfo instanceof ProviderUserInfo) {
                tokenBundle.providers.add((ProviderUserInfo) userInfo);
            }
        }
        tokenBundle.tenant = tenant;
        return tokenBundle;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getTenant() {
        return this.tenant;
    }

    public final boolean hasToken() {
        return this.token != null;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.token, false);
        SafeParcelWriter.writeString(parcel, 2, this.tenant, false);
        SafeParcelWriter.writeTypedList(parcel, 3, this.providers, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
