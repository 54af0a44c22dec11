/*
 * Shows the finished edited bitmap from PhotoEditingHelper.finishBitmap and offers two actions:
 * saving it to app storage as a timestamped PNG on a background task, or writing a share copy and
 * handing it to a system chooser through a FileProvider URI. Both actions first initialise the
 * PhotoShareManager singleton with the finished bitmap. The taskExecute flag blocks further option
 * clicks while a save task runs, and backShare is false while a targeted share started here is
 * open; onResume resets both. The New button asks for confirmation, then closes the editing
 * screens, resets helper state and opens MainActivity.
 */
package editpic.alloneinapp.softneontech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import editpic.alloneinapp.softneontech.photoeditorhelpers.AndroidFileIO;
import editpic.alloneinapp.softneontech.photoeditorhelpers.FileIO;
import editpic.alloneinapp.softneontech.photoeditorhelpers.SingleMediaEditorScanner;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap.EditFaceSwap;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoFinishActivity extends Activity implements PhotoShareManager.IShareTaskStatus {
	
	private RelativeLayout bannerLayout;
	ImageView finishImageView;
	Button buttonNew;
	Button buttonBack;
	View.OnClickListener buttonClickListener = new BTNListener();
	DialogInterface.OnClickListener dialogClickListener = new DialogListener();
	Bitmap bmapForShare;
	/**
	 * Static, so it outlives any single instance of this activity; it is set only through
	 * setEditor.
	 */
	static PhotoEditorActivity photoEditorActivity;
	ImageView nextImg,backImg;
	public ImageView progressBar;
	
	/**
	 * Set to false when shareVia or loadGooglePlus launches a share, and back to true on resume or
	 * when request code 8000 or 100 returns.
	 */
	public boolean backShare = true;

	ImageView imgMainOption3;
	ImageView imgMainOption4;
	ImageView imgMainOption5;
	ImageView imgMainOption6;
	/**
	 * Set only by the save task, to the file written by saveImage(false); loadGooglePlus streams
	 * this file.
	 */
	File imgForShare;
	
	View.OnClickListener mainButtonClickListener = new MainButtonListener();
	/**
	 * True from InitTask.onPreExecute until the task finishes or is cancelled; MainButtonListener
	 * ignores option clicks while it is set.
	 */
	boolean taskExecute = false;
	
	// is CMS Loaded
		boolean isCMSReady;
		
	
	
	@Override
	public void onShareTaskFinished(boolean success, String message) {
		
	}


	/*
	 * Handles the return from the sharing intents
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 100 is the one used by shareVia and loadGooglePlus.
        if (requestCode == 8000 || requestCode == 100) {
            backShare = true;
            EditFaceSwap.getInstance().showTutorial =false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	
	@Override
	public void onResume(){
		backShare = true;
		
		// Resetting here re-enables the option buttons on return even if a save task has not yet
		// reported back.
		taskExecute = false;
		
		PhotoShareManager.getInstance().onResume();
		super.onResume();
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_finish);
		initView();
		
	}

	
	public static void setEditor(PhotoEditorActivity photoActivity){
		photoEditorActivity = photoActivity;
	}

	
	public void initView(){
		
		
		isCMSReady = false;
		
		RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
		rootLayout.setBackgroundResource(R.color.white);
		
		progressBar = (ImageView)findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		
		finishImageView = (ImageView)findViewById(R.id.finishImageView);
			// The bitmap must already be set on PhotoEditingHelper before this screen opens.
			finishImageView.setImageBitmap(PhotoEditingHelper.finishBitmap);
		buttonNew = (Button)findViewById(R.id.buttonNew);
		buttonBack = (Button)findViewById(R.id.buttonBack);
		buttonNew.setOnClickListener(buttonClickListener);
		buttonBack.setOnClickListener(buttonClickListener);

        imgMainOption5 = (ImageView)findViewById(R.id.mainOption5);
		imgMainOption6 = (ImageView)findViewById(R.id.mainOption6);
		
		
		// Only option views 5 and 6 are looked up, and this loop relies on getImageViewByNumber
		// mapping exactly those numbers to them.
		for(int i = 5; i <= 6; i++){
            getImageViewByNumber(i).setOnClickListener(mainButtonClickListener);
		}
		
	}


	/**
	 * Returns null for any number other than 5 or 6.
	 */
	public ImageView getImageViewByNumber(int number){
		ImageView needImageView = null;
		switch(number){
		
		case 5:
			needImageView = imgMainOption5;
			break;
		case 6:
			needImageView = imgMainOption6;
			break;
		default:
			break;
		}
		return needImageView;
	}

	
	/**
	 * Holds the name of the last file written by saveImage.
	 */
	String name = "";

	
	/**
	 * Works on a mutable copy of the finished bitmap, writes it through AndroidFileIO, then
	 * returns the File that fileIO resolves for the same name; write errors propagate as
	 * IOException.
	 */
	public File saveImage(boolean forShare) throws IOException {
		System.gc();
		Bitmap bmInImageView;
	        
			bmInImageView = PhotoEditingHelper.finishBitmap.copy(
					PhotoEditingHelper.finishBitmap.getConfig(), true);
	        FileIO fileIO = new AndroidFileIO(this);

			// A share always reuses one fixed name, so it overwrites the previous share file; a
			// save gets a unique name, for example 123456 milliseconds gives "123456.png".
			if(forShare){
				name = ".share.jpg";
			}else{
				name = Long.toString(System.currentTimeMillis()) + ".png";
			}


	        OutputStream fOut = null;

	        fOut = fileIO.writeFile(name);
	        bmInImageView.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		   
	        fOut.flush();
	        fOut.close();
	        
	        // Passes the written file to SingleMediaEditorScanner before the working copy is
	        // released.
	        new SingleMediaEditorScanner(this, fileIO.returnFile(name));
	        
	        // Keeps a separate copy in bmapForShare because the working bitmap is recycled on the
	        // next line and can't be used after that.
	        bmapForShare = bmInImageView.copy(bmInImageView.getConfig(), true);
	        bmInImageView.recycle();
	        return fileIO.returnFile(name);

    }

	public void shareImage () {
		try {
			File toSend = saveImage(true);
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/*");
			Log.e("file=", String.valueOf(toSend));
			// The authority string must match a FileProvider declared for the app, or
			// getUriForFile throws.
			Uri shareData = FileProvider.getUriForFile(
					getApplicationContext(),
					"editpic.alloneinapp.softneontech.provider",
					toSend);
			share.putExtra(Intent.EXTRA_STREAM, shareData);
			// Lets the receiving app read the content URI without broader file access.
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(share, "Select"));
			PhotoShareManager.getInstance().shareViaSocialNetworks();
		} catch (IOException e) {
			e.printStackTrace();
		}
   }


	/**
	 * Builds one SEND intent per installed image handler whose package or activity name contains
	 * nameApp, attaching the text and image, and shows them in a chooser.
	 */
	public void shareVia(String nameApp, File image, String text) {
		backShare = false;
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent("android.intent.action.SEND");
		share.setType("image/jpeg");
		PackageManager pm = getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(
						"android.intent.action.SEND");
				targetedShare.setType("image/jpeg");
				// Only the package and activity names are lowercased, so nameApp must be lowercase
				// to match.
				if (info.activityInfo.packageName.toLowerCase().contains(
						nameApp)
						|| info.activityInfo.name.toLowerCase().contains(
								nameApp)) {
					targetedShare.putExtra(Intent.EXTRA_TEXT, text);
					targetedShare.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(image));
					targetedShare
							.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			}
			// The first match becomes the chooser's main intent and the remaining ones are offered
			// as extra initial intents.
			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0), "Select app to share");
			chooserIntent
					.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
							.toArray(new Parcelable[] {}));
			// Request code 100 routes the result to onActivityResult, which sets backShare back to
			// true.
			startActivityForResult(chooserIntent, 100);
		}
	}

	@Override
	protected void onDestroy(){
		if(imgForShare != null){
			imgForShare = null;
		}
		super.onDestroy();
	}
	
        	
	@Override
	public void onPause(){
        // Set on every pause, including when a share chooser covers this screen.
        PhotoEditingHelper.backFromFinish = true;
		super.onPause();
	}
	
	/**
	 * Returns true if the package is installed; getApplicationInfo throws NameNotFoundException
	 * otherwise.
	 */
	boolean facebookInstalledOrNot(Context context){
		try {
			context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
			return true;
			}
			catch(   android.content.pm.PackageManager.NameNotFoundException e){
				return false;
			}
	}
	
	boolean instagramInstalledOrNot(Context context){
		try {
			context.getPackageManager().getApplicationInfo("com.instagram.android", 0);
			return true;
			}
			catch(   android.content.pm.PackageManager.NameNotFoundException e){
				return false;
			}
	}
	
	/**
	 * Matches any SEND image/jpeg handler whose package or activity name contains "twi"; the
	 * intents it builds are discarded and only the flag is returned.
	 */
	boolean isTwitterInstalled(Context context){
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent("android.intent.action.SEND");
		share.setType("image/jpeg");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
		
		boolean foundTW = false;
		
			for(ResolveInfo info: resInfo){
				Intent targetedShare = new Intent("android.intent.action.SEND"); 
			    targetedShare.setType("image/jpeg");
			    if(info.activityInfo.packageName.toLowerCase().contains("twi") || info.activityInfo.name.toLowerCase().contains("twi")){
			    	foundTW = true;
			    	targetedShare.putExtra(Intent.EXTRA_TEXT, "Checkout my new photo! :) ");
			        targetedShare.setPackage(info.activityInfo.packageName);
			        targetedShareIntents.add(targetedShare);
			    }
			}
			return foundTW;
	}

	
	public boolean isGooglePlusInstalled(Context context){
		try {
			context.getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0);
			return true;
			}
			catch(PackageManager.NameNotFoundException e){
				return false;
			}
	}

	
	/**
	 * Returns an empty string when the share intent starts, or the localized error message if any
	 * exception is thrown while building or starting it.
	 */
	public String loadGooglePlus(){
		
		String ERRORMESSAGE = "";
		
		try{
		ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);

    	 Intent sharingIntent = builder.setText(" ")
    			 .setType("image/jpeg")
    			 .setStream(Uri.parse(imgForShare.toURI()
    					 .toString())).getIntent()
                 .setPackage("com.google.android.apps.plus");
    	 startActivityForResult(sharingIntent, 100);
    	 
    	 // Reached only after startActivityForResult succeeds.
    	 backShare = false;
		}catch(Exception notFoundGooglePlusAppException){
			ERRORMESSAGE = getString(R.string.NoGoogleInstalledMessage);
		}
		
		return ERRORMESSAGE;
	}

	
	
	
	class BTNListener implements View.OnClickListener {
		
		public void onClick(View button) {
			// Back closes this screen at once, with no confirmation.
			if(button.getId() == R.id.buttonBack) finish();
			else if(button.getId() == R.id.buttonNew){
				AlertDialog.Builder builder = new AlertDialog.Builder(PhotoFinishActivity.this);
				builder
				.setMessage(getString(R.string.CreateNewImageMessage))
				.setPositiveButton(getString(R.string.CreateNewImageYes), dialogClickListener)
			    .setNegativeButton(getString(R.string.CreateNewImageNo), dialogClickListener).show();
			}
			
		}
	}
	
	

	class DialogListener implements DialogInterface.OnClickListener {
		
		DialogListener(){}
		
		/**
		 * Confirming closes this screen and the select-faces screen if one is still held, resets
		 * the shared editing state, and starts MainActivity; declining just closes the dialog.
		 */
		public void onClick(DialogInterface dialog, int which) {
		    switch (which){
		    case DialogInterface.BUTTON_POSITIVE:
		    	finish();
		    	
		    	if(PhotoEditingHelper.getInstance() != null){
                    PhotoEditingHelper.getInstance();
		    	}
		    	
		    	if(PhotoEditingHelper.getInstance().mPhotoSelectFacesActivity != null){
		    		PhotoEditingHelper.getInstance().mPhotoSelectFacesActivity.finish();
		    	}
		    	
		    	// Defaults are reset before MainActivity starts, so the new session begins with
		    	// empty helper state.
		    	PhotoEditingHelper.resetToDefaults();
		    	startActivity(new Intent(PhotoFinishActivity.this, MainActivity.class));
		    	PhotoFinishActivity.this.finish();
		        break;
		
		    case DialogInterface.BUTTON_NEGATIVE:
		        break;
		    }
		}
		
	}
	
	
	
	class MainButtonListener implements View.OnClickListener{
		
		MainButtonListener(){}
		
		public void onClick(View button){
			
	
			if(taskExecute){
				return;
			}
			
			switch(button.getId()){

			case R.id.mainOption5:

				PhotoShareManager.getInstance().initShareManager(
						PhotoFinishActivity.this,
						PhotoEditingHelper.finishBitmap,
						"1",
						"2",
						"3"
						);

				// From API 11 onward the thread pool runs the task at once instead of queueing it
				// behind other tasks on the default serial executor.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new InitTask(button.getId())
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									(Void[]) null);
				} else {
					new InitTask(button.getId()).execute();
				}
				break;

			// Sharing runs on the main thread and doesn't set taskExecute, so no spinner is shown
			// for it.
			case R.id.mainOption6:

				PhotoShareManager.getInstance().initShareManager(
						PhotoFinishActivity.this,
						PhotoEditingHelper.finishBitmap,
						"1",
						"2",
						"3"
				);

				shareImage();

		}
		}
	}
	
	/**
	 * Saves the finished image off the main thread for option 5, showing a rotating spinner and
	 * then a toast; taskExecute brackets its whole lifetime.
	 */
	public class InitTask extends AsyncTask<Void,Void,Boolean>{
		
		int id;
		String textForToast = "";
		
		public InitTask(int buttonID){
			id = buttonID;
		}
		
		@Override
		protected Boolean doInBackground(Void... p) {
			System.gc();
			switch(id){
				// If saveImage throws, textForToast stays empty, so onPostExecute shows no toast.
				case R.id.mainOption5:
						try {
							imgForShare = saveImage(false);
							textForToast = getString(R.string.ImageSavedToGalleryMessage);
						} catch (IOException e) {
							e.printStackTrace();
						}

				default:
					break;
				
			}
			
			return true;	
		}
		
		@Override
		protected void onPreExecute(){
			taskExecute = true;
			
			progressBar.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(
                    PhotoFinishActivity.this, R.anim.rotate_picture);
			// The spinner rotates at most 21 times, even if the save takes longer.
			anim.setRepeatCount(20);
			progressBar.startAnimation(anim);
			
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Boolean res){
			progressBar.setVisibility(View.GONE);
			progressBar.clearAnimation();
			// A toast appears only when the save succeeded and set the message.
			if(!textForToast.equals("")){ 
				Toast.makeText(getApplicationContext(), textForToast, Toast.LENGTH_SHORT).show();
			}
			taskExecute = false;
				
        }
		
		@Override
		protected void onCancelled(){
			// Cancellation clears both flags, so option clicks work again.
			taskExecute = false;
			backShare = true;
		}
	}
	
	
	

	
}
