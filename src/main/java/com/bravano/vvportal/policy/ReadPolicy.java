package com.bravano.vvportal.policy;

import android.graphics.Point;

import com.bravano.vvportal.VVPApplication;

public class ReadPolicy {

    /**
     * Full access unless the book is a trial: not purchased and either charge type 3, or charge
     * type 2 for a signed-in user of type 2.
     */
    public static boolean hasFullAccess(boolean isPurchased, int chargeType) {
        if (isPurchased)
            return true;
        // Charge type 3 is a trial for every user who has not purchased.
        if (chargeType == 3)
            return false;
        // A null user means nobody is signed in, so charge type 2 then reads in full.
        return !(chargeType == 2 && VVPApplication.instance.user != null && VVPApplication.instance.user.type == 2);
    }

    /** A page wider than high. */
    public static boolean isLandscapePage(int pageWidth, int pageHeight, Point displaySize) {
        return pageWidth > pageHeight;
    }
}
