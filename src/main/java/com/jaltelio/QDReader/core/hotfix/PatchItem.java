/*
 * Holds one patch file and the two version codes parsed from its name, which has the form
 * patch<chars>_<appVersion>_<patchVersion>.jar. If the name does not match, both codes stay 0.
 * PatchManager uses those codes to throw away foreign patches and to pick the newest one.
 */
package com.jaltelio.QDReader.core.hotfix;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatchItem {
    public File file;
    public int appVersionCode;
    public int patchVersionCode;

    /**
     * Leaves file null and both codes 0. PatchManager uses this as the starting "latest" value,
     * which any real patch can beat.
     */
    public PatchItem() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public PatchItem(File file) {
        this.file = file;

        try {
            // For "patch_312_7.jar" this gives app 312 and patch 7. Digits too long for an int
            // make Integer.valueOf throw; that is caught and logged, leaving the codes not yet
            // assigned at 0.
            Pattern p = Pattern.compile("^patch\\S*_(\\d+?)_(\\d+?).jar$");
            Matcher m = p.matcher(file.getName());
            if (m.matches()) {
                appVersionCode = Integer.valueOf(m.group(1));
                patchVersionCode = Integer.valueOf(m.group(2));
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public String toString() {
        // Reads file.getAbsolutePath(), so it needs file to be set, which the no-argument instance
        // does not have.
        return "PatchItem{" +
                "mAppVersionCode=" + appVersionCode +
                ", mPatchVersionCode=" + patchVersionCode +
                ", mFile=" + file.getAbsolutePath() +
                '}';
    }
}
