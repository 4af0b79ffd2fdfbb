package com.zalredor.secretshoot.utils;

import android.media.CamcorderProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list from the highest quality to the lowest, which is 2160p, 1080p, 720p, then 480p.
 */
public abstract class CamcorderProfiles {

	/**
	 * get valid camcorder profiles
	 */
	public static List<CamcorderProfile> getAvailableProfiles() {
		List<CamcorderProfile> profiles = new ArrayList<CamcorderProfile>();

		if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P)) {
			// get(quality) reads the profile of the first back-facing camera.
			profiles.add(CamcorderProfile.get(CamcorderProfile.QUALITY_2160P));
		}

		if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
			profiles.add(CamcorderProfile.get(CamcorderProfile.QUALITY_1080P));
		}

		if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
			profiles.add(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));
		}

		if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
			profiles.add(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
		}

		// The list is empty when the device supports none of the four qualities.
		return profiles;
	}
}
