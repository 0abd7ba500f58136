/*
 * Lists the social and contact sources the app can link to.
 */
package com.sytetor.core;

public class AppConstants {
	public enum SocialSources {
		Facebook,
		Twitter,
		Instagram,
		Spotify,
		YouTube,
		Snapchat,
		Website,
		Phone,
		Email,
		Sms,
		Prayer,
		TextStudio
	}
}
