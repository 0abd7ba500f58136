package com.sytetor.core.utils;

import android.content.Context;
import android.os.Process;

import com.sytetor.core.R;

import java.util.Arrays;
import java.util.List;

/**
 * Decides which media clients may browse the app's media: the app itself, the system, and the
 * clients listed in allowed_media_browser_callers whose uid really holds that package.
 */
public class PackageValidator {
    private final List<String> mAllowedCallers;

    public PackageValidator(Context context) {
        mAllowedCallers = Arrays.asList(context.getResources().getStringArray(R.array.allowed_media_browser_callers));
    }

    public boolean isCallerAllowed(Context context, String callingPackage, int callingUid) {
        if (callingUid == Process.SYSTEM_UID) {
            return true;
        }
        if (callingUid == Process.myUid()) {
            return context.getPackageName().equals(callingPackage);
        }
        if (!mAllowedCallers.contains(callingPackage)) {
            return false;
        }
        String[] packages = context.getPackageManager().getPackagesForUid(callingUid);
        return packages != null && Arrays.asList(packages).contains(callingPackage);
    }
}
