/*
 * Click handler that runs SavePicturePreview.btnDelete(), deleting the previewed file and closing
 * the activity if the file exists.
 */
package app.cymero.magnifier;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final SavePicturePreview activity;

    DeleteClickListener(SavePicturePreview act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {


    	activity.btnDelete();
    }
}
