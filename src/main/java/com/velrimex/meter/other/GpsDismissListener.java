/*
 * Cancel-button handler for the GPS prompt; it dismisses the dialog held in the owning GpsChecker,
 * which showGpsDialog assigns before showing.
 */
package com.velrimex.meter.other;

import android.content.DialogInterface;

class GpsDismissListener implements DialogInterface.OnClickListener {
    final GpsChecker owner;

    GpsDismissListener(GpsChecker owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {

        this.owner.dialog.dismiss();
    }
}
