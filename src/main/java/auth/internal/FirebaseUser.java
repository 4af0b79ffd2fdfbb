/*
 * Holds a signed-in user for one FirebaseApp, keeping only the app name and resolving the instance
 * again through FirebaseApp.getInstance on each getApp call. The profile getters delegate to
 * firebaseProviderInfo, the primary entry that setProviderUserInfos picks from the provider list,
 * so that method or the full constructor must run before them. accountInfo feeds getTenantId and
 * isAnonymous, which parse the string from its L0() with TokenParser, and isAnonymous caches its
 * answer in anonymous. writeToParcel stores all twelve fields as safe-parcel ids 1 to 12, with id
 * 8 taken from isAnonymous() rather than from the raw field.
 */
package auth.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.xk_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import auth.AdditionalUserInfo;
import auth.FirebaseUserBase;
import auth.MultiFactorInfo;
import auth.ProfileUpdateRequest;
import auth.ProviderInfo;
import auth.ProviderUserInfo;
import auth.UserInfo;
import common.Preconditions;
import firebase.FirebaseApp;
import safeparcel.SafeParcelWriter;

public final class FirebaseUser extends FirebaseUserBase {
    public static final Parcelable.Creator<FirebaseUser> CREATOR = new FirebaseUserCreator();
    /**
     * Set by setAccountInfo, which rejects null, or by the full constructor; getAccountId and
     * getAccountMetadata need it set, while getTenantId and isAnonymous also accept null.
     */
    public xk_2 accountInfo;
    public FirebaseProviderInfo firebaseProviderInfo;
    public final String appName;
    public String type;
    public List providerUserInfos;
    public List providerIds;
    public String version;
    /**
     * Tri-state cache for isAnonymous, where null means not yet computed; FALSE is final, because
     * isAnonymous recomputes only on null or TRUE.
     */
    public Boolean anonymous;
    public MultiFactorSettings multiFactor;
    public boolean newAccount;
    public AdditionalUserInfo metadata;
    /**
     * Group of ProviderUserInfo items built by setProfileProviders; it is null after that method
     * gets a null or empty list.
     */
    public ProviderUserInfoList providerGroup;

    /**
     * Starts with fixed type and version strings; the list must hold FirebaseProviderInfo entries,
     * and setProviderUserInfos reads it into new lists.
     */
    public FirebaseUser(FirebaseApp firebaseApp, List list) {
        Preconditions.checkNotNull(firebaseApp);
        this.appName = firebaseApp.getName();
        this.type = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.version = "2";
        setProviderUserInfos(list);
    }

    @Override
    public final String getDisplayName() {
        // Needs firebaseProviderInfo to be set, which setProviderUserInfos or the full constructor
        // does; the same holds for the other profile getters that delegate to it.
        return this.firebaseProviderInfo.getDisplayName();
    }

    @Override
    public final String getEmail() {
        return this.firebaseProviderInfo.getEmail();
    }

    @Override
    public final ProfileUpdateRequest toBuilder() {
        return new ProfileUpdateBuilder(this);
    }

    @Override
    public final String getPhoneNumber() {
        return this.firebaseProviderInfo.getPhoneNumber();
    }

    @Override
    public final Uri getPhotoUrl() {
        return this.firebaseProviderInfo.getPhotoUrl();
    }

    @Override
    public final List getProviderData() {
        // Returns the internal list itself, so changes made by a caller show up in this user and
        // in what writeToParcel writes.
        return this.providerUserInfos;
    }

    @Override
    public final String getTenantId() {
        Map map;
        xk_2 token = this.accountInfo;
        // Returns null if there is no accountInfo, if its L0() is null, or if the parsed claims
        // have no "firebase" map; otherwise it returns that map's "tenant" value, which may itself
        // be null.
        if (token == null || token.L0() == null || (map = (Map) TokenParser.parse(token.L0()).getClaims().get("firebase")) == null) {
            return null;
        }
        return (String) map.get("tenant");
    }

    @Override
    public final String getProviderId() {
        return this.firebaseProviderInfo.getProviderId();
    }

    @Override
    public final boolean isAnonymous() {
        String signInProvider;
        Boolean cached = this.anonymous;
        // Recomputed while unknown or still considered anonymous.
        if (cached == null || cached.booleanValue()) {
            xk_2 token = this.accountInfo;
            if (token != null) {
                // Only the sign-in provider from the parsed claims matters here; without
                // accountInfo an empty string is used, which never equals "custom".
                signInProvider = TokenParser.parse(token.L0()).getSignInProvider();
            } else {
                signInProvider = "";
            }
            boolean result = true;
            // Example: one provider entry with sign-in provider "password" gives true; a second
            // entry, or the provider "custom", gives false, and that false is then kept.
            if (this.providerUserInfos.size() > 1 || (signInProvider != null && signInProvider.equals("custom"))) {
                result = false;
            }
            this.anonymous = Boolean.valueOf(result);
        }
        return this.anonymous.booleanValue();
    }

    @Override
    public final FirebaseApp getApp() {
        return FirebaseApp.getInstance(this.appName);
    }

    @Override
    public final FirebaseUserBase markNotAnonymous() {
        // Delegates so that both method names set the same cached FALSE; later isAnonymous calls
        // then return false without parsing again.
        markNotAnonymousFlag();
        return this;
    }

    @Override
    public final FirebaseUserBase setProviderUserInfos(List list) {
        Preconditions.checkNotNull(list);
        // Each call makes fresh lists, so entries from earlier calls are dropped, and the list
        // passed in is not kept.
        this.providerUserInfos = new ArrayList(list.size());
        this.providerIds = new ArrayList(list.size());
        for (int index = 0; index < list.size(); index++) {
            // Every entry is cast to FirebaseProviderInfo further down, so any other ProviderInfo
            // type throws ClassCastException.
            ProviderInfo providerInfo = (ProviderInfo) list.get(index);
            // The "firebase" entry becomes the primary info; other ids are collected.
            if (providerInfo.getFirebaseProviderId().equals("firebase")) {
                this.firebaseProviderInfo = (FirebaseProviderInfo) providerInfo;
            } else {
                synchronized (this) {
                    this.providerIds.add(providerInfo.getFirebaseProviderId());
                }
            }
            // Every entry, including a "firebase" one, goes into providerUserInfos, so providerIds
            // is shorter by the number of "firebase" entries.
            synchronized (this) {
                this.providerUserInfos.add((FirebaseProviderInfo) providerInfo);
            }
        }
        // With no "firebase" entry the first entry becomes primary; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        if (this.firebaseProviderInfo == null) {
            synchronized (this) {
                this.firebaseProviderInfo = (FirebaseProviderInfo) this.providerUserInfos.get(0);
            }
        }
        return this;
    }

    @Override
    public final xk_2 getAccountInfo() {
        return this.accountInfo;
    }

    @Override
    public final String getAccountId() {
        return this.accountInfo.L0();
    }

    @Override
    public final String getAccountMetadata() {
        return this.accountInfo.N0();
    }

    @Override
    public final List getProviderIds() {
        return this.providerIds;
    }

    @Override
    public final void setAccountInfo(xk_2 token) {
        this.accountInfo = (xk_2) Preconditions.checkNotNull(token);
    }

    @Override
    public final void setProfileProviders(List list) {
        Parcelable.Creator<ProviderUserInfoList> creator = ProviderUserInfoList.CREATOR;
        ArrayList providerInfos;
        ProviderUserInfoList group = null;
        // A null or empty list clears providerGroup; a non-empty list that holds no
        // ProviderUserInfo items yields an empty group rather than null.
        if (!(list == null || list.isEmpty())) {
            ArrayList collected = new ArrayList();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                UserInfo userInfo = (UserInfo) iterator.next();
                if (userInfo instanceof ProviderUserInfo) {
                    collected.add((ProviderUserInfo) userInfo);
                }
            }
            providerInfos = collected;
        } else {
            providerInfos = null;
        }
        if (providerInfos != null) {
            group = new ProviderUserInfoList(providerInfos);
        }
        this.providerGroup = group;
    }

    public final MultiFactorInfo getMultiFactor() {
        return this.multiFactor;
    }

    public final AdditionalUserInfo getMetadata() {
        return this.metadata;
    }

    public final FirebaseUser setLanguageCode(String version) {
        // Overwrites the version field that the first constructor set to "2".
        this.version = version;
        return this;
    }

    public final FirebaseUser markNotAnonymousFlag() {
        this.anonymous = Boolean.FALSE;
        return this;
    }

    public final List getProviderInfos() {
        ProviderUserInfoList group = this.providerGroup;
        // When no group is set, a new empty list is returned in place of null.
        if (group != null) {
            return group.getEntries();
        }
        return new ArrayList();
    }

    public final List getProviderDataList() {
        return this.providerUserInfos;
    }

    public final void setMetadata(AdditionalUserInfo additionalUserInfo) {
        this.metadata = additionalUserInfo;
    }

    public final void setNewAccount(boolean newAccount) {
        this.newAccount = newAccount;
    }

    public final void setMultiFactorSettings(MultiFactorSettings multiFactorSettings) {
        this.multiFactor = multiFactorSettings;
    }

    public final boolean isNewAccount() {
        return this.newAccount;
    }

    @Override
    public final String getFirebaseProviderId() {
        return this.firebaseProviderInfo.getFirebaseProviderId();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, this.accountInfo, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, this.firebaseProviderInfo, flags, false);
        SafeParcelWriter.writeString(parcel, 3, this.appName, false);
        SafeParcelWriter.writeString(parcel, 4, this.type, false);
        SafeParcelWriter.writeTypedList(parcel, 5, this.providerUserInfos, false);
        SafeParcelWriter.writeStringList(parcel, 6, this.providerIds, false);
        SafeParcelWriter.writeString(parcel, 7, this.version, false);
        // Calling isAnonymous here can compute and cache anonymous as a side effect, and it needs
        // providerUserInfos to be set.
        SafeParcelWriter.writeBooleanObject(parcel, 8, Boolean.valueOf(isAnonymous()), false);
        SafeParcelWriter.writeParcelable(parcel, 9, this.multiFactor, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 10, this.newAccount);
        SafeParcelWriter.writeParcelable(parcel, 11, this.metadata, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 12, this.providerGroup, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    /**
     * Assigns every field as passed, with no null checks and without deriving firebaseProviderInfo
     * or providerIds from the lists.
     */
    public FirebaseUser(xk_2 accountInfo, FirebaseProviderInfo firebaseProviderInfo, String appName, String type, List providerUserInfos, List providerIds, String version, Boolean anonymous, MultiFactorSettings multiFactorSettings, boolean newAccount, AdditionalUserInfo additionalUserInfo, ProviderUserInfoList providerGroup) {
        this.accountInfo = accountInfo;
        this.firebaseProviderInfo = firebaseProviderInfo;
        this.appName = appName;
        this.type = type;
        this.providerUserInfos = providerUserInfos;
        this.providerIds = providerIds;
        this.version = version;
        this.anonymous = anonymous;
        this.multiFactor = multiFactorSettings;
        this.newAccount = newAccount;
        this.metadata = additionalUserInfo;
        this.providerGroup = providerGroup;
    }
}
