package app.cymero.magnifier;

import android.view.View;
import android.widget.Button;

class SaveClickListener implements View.OnClickListener{

    final SavePicturePreview activity;

    SaveClickListener(SavePicturePreview act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {

        ((Button) activity.findViewById(R.id.btnLeftEven)).setOnClickListener(null);

	    activity.saveAndAnimate();

    }
}
