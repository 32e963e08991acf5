/*
 * Full-screen activity that shows a saved picture, named by the FILE_URI intent extra, with pinch
 * and double-tap zoom, and offers saving to the album, sharing and deleting. onCreate sets full
 * brightness, keeps the screen on, binds the layouts and starts loading a banner ad, and onResume
 * decodes the file and attaches an ImageZoomHelper. Save and delete share one dialog: the confirm
 * handlers show it, set its image and point its left button at a SaveClickListener or a
 * DeleteClickListener. The chosen action then plays a growing check mark, and the end of that
 * animation hides the dialog. Sharing writes a temporary copy, sends it through a chooser and
 * deletes it when the chooser returns.
 */
package app.cymero.magnifier;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SavePicturePreview extends Activity {
	/**
	 * Decoded in onResume from filePath; it is the source for both saving and sharing.
	 */
	private Bitmap bitmap;
	private AnimationSet animationSet = new AnimationSet(true);
	private Animation animation;
	ImageView pictureView;
	/**
	 * Path from the FILE_URI extra, re-read on every resume; both delete handlers act on it.
	 */
	String filePath;
    LinearLayout bottomToolLayout;
    RelativeLayout mainLayout;
	RelativeLayout showToolLayout;
	/**
	 * Temporary copy written by btnShareTo and deleted in onActivityResult.
	 */
	private File sharedFile;
    AdView adView;
    LinearLayout adContainer;

    /**
     * Registers an image file with the media store by its path, using the DATA column, and returns
     * the URI that the resolver gives the new row. Both date columns get the current time in
     * milliseconds.
     */
    public static Uri insertImage(String filePathOnly, String title, String description, ContentResolver cr) {

        // Set up image properties
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, filePathOnly);
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        // Save the image
        return cr.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
    }

	/**
	 * Writes the bitmap as a JPEG at quality 95 to saveFolder/fileName.jpg under external storage,
	 * shows the path in the dialog text and, if toAlbum is set, registers it with the album.
	 * Returns the file, or null if storage is not writable or any step throws.
	 */
	private File saveBitmap(Bitmap bitmap, String saveFolder, String fileName, boolean toAlbum) {
        try {
            File saveDir = Environment.getExternalStorageDirectory();
            if (saveDir.canWrite()) {
                File dir = new File(saveDir, saveFolder);
                // mkdir returns false when the folder already exists, which is fine here. A
                // failure to open the file below is caught and turned into a null result.
                dir.mkdir();

                // Saving under an existing fileName overwrites the earlier file, as happens with
                // the fixed name used for sharing.
                File pic = new File(dir, fileName + ".jpg");

                try {
	    		    FileOutputStream fos = new FileOutputStream(pic);
	    		    try {
	    		        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
	    		        fos.flush();
	    		    } finally {
	    		        // Closing in finally releases the stream even if compress or flush throws.
	    		        fos.close();
	    		    }
                    TextView filePathTextView = (TextView) findViewById(R.id.filePathView);
                    filePathTextView.setText(pic.getPath());

                    if(toAlbum) {
                	    // The title is also used as the display name, and the returned URI is not
                	    // kept.
                	    SavePicturePreview.insertImage(pic.getPath(),fileName, "SuperMagnifier-SaveToAlbum", getContentResolver());
                    }
	    		    return pic;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	return null;
	}


    /**
     * With canSet false nothing happens and adView stays null. Otherwise the container stays GONE
     * until PreviewAdListener reacts to the ad load, and the request runs in the background.
     */
    private void setupAd(boolean canSet)
    {
        if(canSet) {
            adContainer = (LinearLayout) findViewById(R.id.adMob);

            // Create an ad.
            adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView.setAdSize(AdSize.BANNER);

            adView.setAdListener(new PreviewAdListener(this));

            adContainer.setVisibility(LinearLayout.GONE);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }
    }

    /**
     * The file name carries the current time to the second in yyyy-MM-dd_HH_mm_ss form, so two
     * saves within the same second write to the same file.
     */
    public void saveAndAnimate() {
        Date date = new Date() ;
        SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd_HH_mm_ss") ;
        String curTime = dateFormat.format( date );

        saveBitmap(bitmap, "/SuperMagnifier/", "SuperMagnifier-(" + curTime + ")", true);

        playConfirmAnimation();

    }

	/**
	 * Hiding also sets the check image to INVISIBLE, which resets it for the next time the dialog
	 * opens.
	 */
	public void setDialogVisible(boolean visible){
		RelativeLayout dialogLayout=(RelativeLayout)this.findViewById(R.id.dialogMainLayout);
		dialogLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible){
	    	this.findViewById(R.id.imageOkView).setVisibility(View.INVISIBLE);	
		}
	}
	/**
	 * Grows the check image vertically from zero to full height over 2.3 seconds, pivoting on its
	 * bottom edge. DialogHideAnimationListener then closes the dialog.
	 */
	public void playConfirmAnimation(){
    	final ImageView fileOkImage = (ImageView)this.findViewById(R.id.imageOkView);
    	animation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(2300);
        animation.setAnimationListener(new DialogHideAnimationListener(this));
        animationSet.addAnimation(animation);
        fileOkImage.startAnimation(animation);
    	fileOkImage.setVisibility(View.VISIBLE);
	}	
	public void btnCancelConfirm(View w){
		setDialogVisible(false);
	}
	/**
	 * Called by DeleteClickListener from the dialog. If the file exists, it is deleted and
	 * finish() is called, and the confirmation animation is started in either case.
	 */
	public void btnDelete(){
	        	File pic = new File(filePath); 
	        	if(pic.exists()){
	        		pic.delete();
	        		this.finish();
	        	}
	        playConfirmAnimation();
		
	}
	/**
	 * Layout-click variant: if the file exists it is deleted and the activity finishes, with no
	 * animation; otherwise nothing happens.
	 */
	public void btnDelete(View w){
        	File pic = new File(filePath); 
        	if(pic.exists()){
        		pic.delete();
        		this.finish();
        	}
	}
	/**
	 * Opens the shared dialog for deleting: a trash image, empty path text, and the left button
	 * wired to DeleteClickListener, which replaces any save listener set earlier.
	 */
	public void btnDeleteConfirm(View w){
		setDialogVisible(true);
        ImageView fileImage = (ImageView)findViewById(R.id.imageDialogView);
        fileImage.setImageResource(R.drawable.picture_trash);
        TextView saveText = (TextView) findViewById(R.id.filePathView);
        saveText.setText("");
        findViewById(R.id.btnLeftEven).setOnClickListener(new DeleteClickListener(this));
	}
	public void btnDialogBG(View w){
		//in order to prevent touch event passing
	}

    /**
     * Fades the showToolLayout bar in over 1.2 s and slides the bottom bar down by its own height
     * over 0.6 s; btnShowMore reverses this. The bottom bar becomes INVISIBLE rather than GONE, so
     * it keeps its layout space.
     */
    public void btnHideMore(View w) {
    	animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1200);
        animationSet.addAnimation(animation);
        showToolLayout.startAnimation(animation);
        showToolLayout.setVisibility(View.VISIBLE);
        
        animation  = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f);
   
        /* 从0到自身高度 */
        animation.setDuration(600);
        animationSet.addAnimation(animation);
        bottomToolLayout.startAnimation(animation);
        bottomToolLayout.setVisibility(View.INVISIBLE);
        
        
    }
    /**
     * Opens the same dialog for saving, with the save image and a SaveClickListener on the left
     * button. The listener removes itself before saving, so a second tap does nothing.
     */
    public void btnSaveToAlbumConfirm(View w){
		setDialogVisible(true);
        ImageView fileImage = (ImageView)findViewById(R.id.imageDialogView);
        fileImage.setImageResource(R.drawable.save_as);
        TextView saveText = (TextView) findViewById(R.id.filePathView);
        saveText.setText("");
        findViewById(R.id.btnLeftEven).setOnClickListener(new SaveClickListener(this));
    }
    /**
     * Writes a fixed-name copy without registering it in the album, and if writing fails nothing
     * is sent. Request code 101 lets onActivityResult delete the copy once the chooser returns.
     */
    public void btnShareTo(View w){//分享的照片不需要存入相簿
        sharedFile = saveBitmap(bitmap, "/SuperMagnifier/", "SuperMagnifier-(SharedFile)", false);
        if (sharedFile == null) {
            return;
        }
    	
    	Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");  
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sharedFile.getPath()));  
        Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.share));  
  
        // 这里是启动一个新的Activity，并监听这个Activity的返回值  
        startActivityForResult(chooser, 101);  
    }
    /**
     * Hides the small bar at once and slides the bottom bar back up from one bar-height below its
     * place.
     */
    public void btnShowMore(View w) {
    	showToolLayout.setVisibility(View.INVISIBLE);
    	animation  = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
   
        /* 从自身高度到0 */
        animation.setDuration(600);
        animationSet.addAnimation(animation);
        bottomToolLayout.startAnimation(animation);
        bottomToolLayout.setVisibility(View.VISIBLE);
    	
    }
  
    /**
     * Request code 101 is the share chooser, and the copy is deleted whatever the result code is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // 这里是根据ID来区分到底是哪个页面返回的值  
        if (requestCode == 101) {  
            sharedFile.delete();  
        }  
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A value of 1.0 sets full brightness for this window only.
        lp.screenBrightness = 1.0f;
        getWindow().setAttributes(lp);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.save_picture_preview_activity);
        mainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
        showToolLayout = (RelativeLayout) findViewById(R.id.showToolLayout);
        bottomToolLayout = (LinearLayout) findViewById(R.id.bottonToolLayout);

        setupAd(true);
        
        pictureView = (ImageView) findViewById(R.id.viewPicture);
    	// The bar starts out GONE, and btnHideMore makes it visible.
    	showToolLayout.setVisibility(View.GONE);
	}

    /**
     * Re-reads the extra and reloads the bitmap on every resume, including after returning from
     * the share chooser. If the file does not exist, the current image stays. Exceptions,
     * including the one thrown when the extra is missing, are caught and printed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        filePath = intent.getStringExtra("FILE_URI");

        try {
           
            File pic = new File(filePath); 
            if(pic.exists()){
	            bitmap = BitmapFactory.decodeFile(pic.getAbsolutePath()); 
	            pictureView.setImageBitmap(bitmap);

                // Get dimension of screen
                DisplayMetrics outMetrics = getResources().getDisplayMetrics();
                // The constructor installs its own touch listener and fits the image, so no
                // reference is kept. Each resume replaces the previous helper.
                new ImageZoomHelper(outMetrics, pictureView, bitmap);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
	}


}
