/*
 * Handles the dialog's confirm tap for saving. It first detaches itself from btnLeftEven so that
 * repeated taps are ignored, then saves the picture and plays the confirmation.
 */
package app.cymero.magnifier;

import android.view.View;

class SaveClickListener implements View.OnClickListener{

    final SavePicturePreview activity;

    SaveClickListener(SavePicturePreview act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {

        activity.findViewById(R.id.btnLeftEven).setOnClickListener(null);

	    activity.saveAndAnimate();

    }
}
