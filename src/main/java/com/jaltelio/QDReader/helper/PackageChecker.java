/*
 * Gives a lazily created shared instance that reports whether a package with the given name is
 * installed, by asking PackageManager for its info. A NameNotFoundException is printed and yields
 * false.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.internal.util.Predicate;

public class PackageChecker {
    private static PackageChecker instance;

    public PackageChecker() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static PackageChecker getInstance(){
        if(instance == null){
            instance = new PackageChecker();
        }
        return instance;
    }
    /**
     * Returns a boxed Boolean that is never null; true only when getPackageInfo returned a
     * non-null value.
     */
    public Boolean isPackageInstalled(Context context , String packageName){
        PackageInfo packageInfo = null;
        try{
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(packageName, 0);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        if(packageInfo == null){
            return false;
        }else{
            return true;
        }
    }
}
