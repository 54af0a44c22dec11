/*
 * Shows the face-swap result in the shared editor and handles its yes/no dialog. On the first
 * window focus change it sets centered placement values, adds a copy of EditFaceSwap's finalImage
 * as a FACE_SWAP_IMG image and hides the progress bar. firstfaceSwapInit stops this from
 * repeating. DialogListener, installed by setDialogClickListener, acts on a positive answer
 * according to yesNoChooseMeaning.
 */
package editpic.alloneinapp.softneontech;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap.EditFaceSwap;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

public class PhotoFaceSwapPhotoEditorActivity extends PhotoEditorActivity {

	
	public void setDialogClickListener(){
		dialogClickListener = new DialogListener();
	}
	
	/**
	 * Cleared after the first run, so later focus changes add no second copy.
	 */
	boolean firstfaceSwapInit = true;
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        if(firstfaceSwapInit){
        	// These static values give the next added image a position at half the container's
        	// layout width and height, a scale of 1 and no rotation. They are set immediately
        	// before addImage.
        	EditWorkAreaView.lastValues = true;
	    	EditWorkAreaView.lastX = centerContainer.getLayoutParams().width/2;
	    	EditWorkAreaView.lastY = centerContainer.getLayoutParams().height/2;
	    	EditWorkAreaView.lastScaleX = 1f;
	    	EditWorkAreaView.lastScaleY = 1f;
	    	EditWorkAreaView.lastAngle = 0f;
	    	// A mutable copy is added, so work-area edits leave the singleton's finalImage
	    	// unchanged.
	    	workArea.addImage(EditFaceSwap.getInstance().finalImage.copy(EditFaceSwap.getInstance().finalImage.getConfig(), true), 1, PhotoEditingHelper.FACE_SWAP_IMG );
        	workArea.invalidate();
        	progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();
        	firstfaceSwapInit = false;
        }
	}

	class DialogListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				
				// 0 resets the editor defaults, removes all images and closes. 1 clears the
				// drawing canvas and all path and paint history, then shows the undo and redo
				// icons as disabled. Other values do nothing.
				switch(yesNoChooseMeaning){
				case 0:
					PhotoEditingHelper.isStartedFromEditor=false;
					PhotoEditingHelper.resetToDefaults();
					workArea.removeAllImages();
					finish();
					break;
				case 1:
					workArea.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	        		workArea.paths.clear();
	        		workArea.paints.clear();
	        		workArea.undonePaints.clear();
	        		workArea.undonePaths.clear();
	        		imgToolOption4.setImageResource(getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()));
	        		imgToolOption5.setImageResource(getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()));
	        		workArea.setDraw();
	        		workArea.invalidate();
	        		if(workArea.undonePaths.size()==0 && workArea.paths.size() == 0){
						// The trash button sits right after the draw buttons, at index
						// drawResIDs.size().
						getImageViewByNumber(Settings.drawResIDs.size(), false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
	        		}
					break;
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;

			}
		}
	}
	
}
