/*
 * Reads the bundled photoStudioSettings.xml asset with a SAX parser and copies what it finds into
 * the Settings singleton and its static icon lists. loadSettings starts the parse, and this
 * handler then gets the callbacks: startElement opens a fresh text buffer and reads font
 * attributes, characters fills the buffer, and endElement turns the finished text into flags,
 * numbers, colour strings and toolbar entries. Several branches depend on the order of elements,
 * because they read values or flags set by earlier elements. Each YES flag both sets a Settings
 * property and adds (drawable id, action) pairs along with the matching count.
 */
package editpic.alloneinapp.softneontech.photoeditorparsers;

import android.content.Context;
import android.util.Pair;

import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditormodels.Font;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * SAX callback handler whose instance flags persist across the whole parse, so one instance should
 * serve one call to loadSettings.
 */
public class SettingsParser extends DefaultHandler {

	/**
	 * Supplies the Settings instance, the resources for looking up drawable ids by name, and the
	 * assets that loadSettings opens.
	 */
	Context context;
	/**
	 * Text gathered for the element being read; startElement replaces it, so endElement sees only
	 * the text since the last start tag.
	 */
	StringBuffer currentValue = null;

	public float currentX;
	public Pair<Float, Float> currentDot;
	/**
	 * Ensures the aspect toolbar entry is added only once, however many aspect elements follow.
	 */
	boolean isAspectIn = false;
	boolean isFigureOK = false;
	/**
	 * Shared by the photo and sticker branches of singlePhoto so each adds a trash entry at most
	 * once.
	 */
	boolean isTrashAlredyHere = false;

	public SettingsParser(Context context) {
		this.context = context;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Reset on every start tag, including container tags, so text from a previous element
		// never leaks into the next value.
		currentValue = new StringBuffer();

		int maxAttribute = attributes.getLength();

		if (localName.equals("figures"))
			;
		else if (localName.equals("font")) {
			String fontName = "";
			// Attributes are read in document order, so name must come before file. If file comes
			// first, the Font is built with an empty name.
			for (int i = 0; i < maxAttribute; i++) {
				String name = attributes.getQName(i);
				if (name.equals("name"))
					fontName = attributes.getValue(i);
				else if (name.equals("file"))
					Settings.getInstance(context).getFonts()
							.add(new Font(fontName, attributes.getValue(i)));
			}

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// This tag name is matched case-sensitively, unlike most of the tags below. The value must
		// be exactly YES, so yes or a padded value counts as false.
		if (localName.equals("background")) {

			if (currentValue.toString().equals("YES")) {
				Settings.getInstance(context).formatCount++;
				// Pairs the drawable id looked up by name with the action constant. getIdentifier
				// returns 0 if no drawable has that name.
				Settings.formatResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_bgd", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.BACKGROUND));

			}

			Settings.getInstance(context).setBackground(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("frame")) {
			if (currentValue.toString().equals("YES")) {
				Settings.getInstance(context).formatCount++;
				Settings.formatResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_frame", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.FRAME));
			}
			Settings.getInstance(context).setFrame(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("photo")) {
			if (currentValue.toString().equals("YES")) {
				Settings.getInstance(context).mainCount++;
				Settings.mainResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_photo", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.PHOTO));
			}
			Settings.getInstance(context).setPhoto(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("stickers")) {
			if (currentValue.toString().equals("YES")) {
				Settings.getInstance(context).mainCount++;
				Settings.mainResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_sticker", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.STICKERS));
			}
			Settings.getInstance(context).setStickers(
					currentValue.toString().equals("YES"));

		} else if (localName.equalsIgnoreCase("text")) {
			if (currentValue.toString().equals("YES")) {
				Settings.getInstance(context).mainCount++;
				Settings.mainResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_text", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.TEXT));
			}
			Settings.getInstance(context).setText(
					currentValue.toString().equals("YES"));
		} else if (localName.equalsIgnoreCase("draw")) {
			// Drawing adds one main-toolbar entry and six drawing-toolbar entries in a fixed
			// order: brush, colour, eraser, undo, redo, clear. The drawing toolbar shows them in
			// that order.
			if (currentValue.toString().equals("YES")) {
				Settings.getInstance(context).mainCount++;
				Settings.mainResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_draw", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.DRAW));

				Settings.drawResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_draw", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.BRUSH));

				Settings.drawResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_pick_color", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.DRAW_COLOR));

				Settings.drawResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_eraser", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.ERASE));

				Settings.drawResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_undo_button_disabled",
								"drawable", context.getPackageName()),
						PhotoEditingHelper.UNDO));

				Settings.drawResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_redo_button_disabled",
								"drawable", context.getPackageName()),
						PhotoEditingHelper.REDO));

				Settings.drawResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_trash", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.CLEAR));
			}
			Settings.getInstance(context).setDraw(
					currentValue.toString().equals("YES"));

		}

		else if (localName.equalsIgnoreCase("singlePhoto")) {
			try {
				// The flag is stored before any lists change, so the duplicate branch below can
				// read it.
				Settings.getInstance(context).setSinglePhoto(
						currentValue.toString().equals("YES"));

				// With several photos, the photo toolbar gets add and, the first time, trash
				// before filter. That gives photoCount +3 against +1 for a single photo.
				if (!currentValue.toString().equals("YES")) {
					Settings.photoResIDs.add(new Pair(context.getResources()
							.getIdentifier("icon_add", "drawable",
									context.getPackageName()),
							PhotoEditingHelper.ADD));
					Settings.getInstance(context).photoCount++;

					if (!this.isTrashAlredyHere) {
						Settings.photoResIDs.add(new Pair(context
								.getResources().getIdentifier("icon_trash",
										"drawable", context.getPackageName()),
								PhotoEditingHelper.TRASH));
						Settings.stickersResIDs.add(new Pair(context
								.getResources().getIdentifier("icon_trash",
										"drawable", context.getPackageName()),
								PhotoEditingHelper.TRASH));
						Settings.getInstance(context).photoCount++;
						this.isTrashAlredyHere = true;
					}

				}

				Settings.photoResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_filter", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.FILTER));
				Settings.getInstance(context).photoCount++;

				Settings.stickersResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_add", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.ADD));
				Settings.stickersResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_edit", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.EDIT));

				// The shared flag keeps the sticker list to one trash entry whichever path added
				// it.
				if (!this.isTrashAlredyHere) {
					Settings.stickersResIDs.add(new Pair(context.getResources()
							.getIdentifier("icon_trash", "drawable",
									context.getPackageName()),
							PhotoEditingHelper.TRASH));
					this.isTrashAlredyHere = true;
				}
			} catch (NumberFormatException nfe) {

				Settings.getInstance(context).setSinglePhoto(true);
			}
		} else if (localName.equalsIgnoreCase("flip")) {
			if (currentValue.toString().equals("YES")) {
				// The count rises by two to match the two entries added to the photo list below.
				// The sticker list gets the same two pairs without a count.
				Settings.getInstance(context).photoCount += 2;

				Settings.photoResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_flip_y", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.FLIPX));
				Settings.photoResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_flip_x", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.FLIPY));

				Settings.stickersResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_flip_y", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.FLIPX));
				Settings.stickersResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_flip_x", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.FLIPY));
			}
			Settings.getInstance(context).setFlip(
					currentValue.toString().equals("YES"));

		} else if (localName.equalsIgnoreCase("duplicate")) {
			if (currentValue.toString().equals("YES")) {
				// isSinglePhoto reflects the singlePhoto element only if that element comes
				// earlier in the file. Otherwise whatever value Settings already holds decides
				// whether the photo toolbar gets a duplicate entry.
				if (!Settings.getInstance(context).isSinglePhoto()) {
					Settings.getInstance(context).photoCount++;
					Settings.photoResIDs.add(new Pair(context.getResources()
							.getIdentifier("icon_duplicate", "drawable",
									context.getPackageName()),
							PhotoEditingHelper.DUPLICATE));
				}
				// Stickers get a duplicate entry whenever duplicate is YES, whatever the photo
				// mode.
				Settings.stickersResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_duplicate", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.DUPLICATE));
			}
			Settings.getInstance(context).setDuplicate(
					currentValue.toString().equals("YES"));

		}

		else if (localName.equalsIgnoreCase("collage")) {

			Settings.getInstance(context).setCollage(
					currentValue.toString().equals("YES"));
		}

		else if (localName.equalsIgnoreCase("blender")) {
			Settings.getInstance(context).setBlender(
					currentValue.toString().equals("YES"));
		}

		else if (localName.equalsIgnoreCase("mirror")) {
			Settings.getInstance(context).setMirror(
					currentValue.toString().equals("YES"));

		}

		else if (localName.equalsIgnoreCase("pip")) {
			Settings.getInstance(context).setPip(
					currentValue.toString().equals("YES"));
		}

		else if (localName.equalsIgnoreCase("faceSwap")) {
			Settings.getInstance(context).setFaceSwap(
					currentValue.toString().equals("YES"));
		}

		else if (localName.equalsIgnoreCase("splash")) {
			Settings.getInstance(context).setSplash(
					currentValue.toString().equals("YES"));
		}

		else if (localName.equalsIgnoreCase("lockedFrames")) {
			try {
				// parseInt does not trim, so an empty value, surrounding whitespace or non-digits
				// all fall back to 1. For example, text of " 5" gives 1, not 5.
				Settings.getInstance(context).setLockedFrames(
						Integer.parseInt(currentValue.toString()));
			} catch (NumberFormatException nfe) {
				Settings.getInstance(context).setLockedFrames(1);
			}
		}

		else if (localName.equalsIgnoreCase("lockedFramesResizable")) {
			try {
				Settings.getInstance(context).setLockedFramesResizable(
						Integer.parseInt(currentValue.toString()));
			} catch (NumberFormatException nfe) {
				Settings.getInstance(context).setLockedFramesResizable(1);
			}
		}

		else if (localName.equalsIgnoreCase("lockedPaterns")) {
			// The tag is matched under the spelling lockedPaterns, so a file using lockedPatterns
			// falls through every branch and leaves the setting untouched.
			try {
				Settings.getInstance(context).setLockedPatterns(
						Integer.parseInt(currentValue.toString()));
			} catch (NumberFormatException nfe) {
				Settings.getInstance(context).setLockedPatterns(1);
			}
		}

		else if (localName.equalsIgnoreCase("lockedStickers")) {
			try {
				Settings.getInstance(context).setLockedStickers(
						Integer.parseInt(currentValue.toString()));
			} catch (NumberFormatException nfe) {
				Settings.getInstance(context).setLockedStickers(1);
			}
		}

		else if (localName.equalsIgnoreCase("dailyUnlock")) {
			try {
				// The same fallback to 1 applies as for the locked counts above.
				Settings.getInstance(context).setDialyUnlock(
						Integer.parseInt(currentValue.toString()));
			} catch (NumberFormatException nfe) {
				Settings.getInstance(context).setDialyUnlock(1);
			}
		}

		else if (localName.equalsIgnoreCase("selectedFontColor")) {
			// Colour values are stored as raw text, with no parsing or validation here.
			Settings.getInstance(context).setSelectedFontColor(
					currentValue.toString());
		}

		else if (localName.equalsIgnoreCase("aspect")) {
			// Each aspect element appends one entry, so the list keeps document order and any
			// duplicates.
			Settings.getInstance(context).getAspects()
					.add(currentValue.toString());

			// The aspect button appears only once at least two aspects exist. With three aspect
			// elements, it is added when the second closes, and formatCount rises by exactly 1.
			if (!isAspectIn && Settings.getInstance(context).getAspects().size() >= 2) {

				Settings.formatResIDs.add(new Pair(context.getResources()
						.getIdentifier("icon_aspect_1_1", "drawable",
								context.getPackageName()),
						PhotoEditingHelper.ASPECT));
				isAspectIn = true;
				Settings.getInstance(context).formatCount++;
			}

		}

		else if (localName.equalsIgnoreCase("color")) {
			Settings.getInstance(context).getColors()
					.add(currentValue.toString());
		}

		else if (localName.equalsIgnoreCase("settings")) {
			// Set only when the closing root tag is reached. A parse that throws part way leaves
			// this flag as it was.
			Settings.parseSuccess = true;
		}

		
		else if(localName.equalsIgnoreCase("fontSelectionSelectedBackgroundColor"))
		{
			// The colour fields below are static strings and take the element text verbatim,
			// including any whitespace.
			Settings.fontSelectionSelectedBackgroundColor = currentValue.toString();
		}
		
		
		else if(localName.equalsIgnoreCase("fontSelectionSelectedColor"))
		{
			Settings.fontSelectionSelectedColor = currentValue.toString();
		}
		
		else if(localName.equalsIgnoreCase("fontSelectionNotSelectedColor"))
		{
			Settings.fontSelectionNotSelectedColor = currentValue.toString();
		}
		
		else if(localName.equalsIgnoreCase("defaultBackgroundColor"))
		{
			Settings.defaultBackgroundColor = currentValue.toString();
		}
		
		else if(localName.equalsIgnoreCase("defaultDrawingColor"))
		{
			Settings.defaultDrawingColor = currentValue.toString();
		}
		
		else if(localName.equalsIgnoreCase("defaultFontColor"))
		{
			Settings.defaultFontColor = currentValue.toString();
		}
		
		else if(localName.equalsIgnoreCase("defaultFontStrokeColor"))
		{
			Settings.defaultFontStrokeColor = currentValue.toString();
		}
		
		else if(localName.equalsIgnoreCase("pipLivePreviewEffectsBgd"))
		{
			Settings.pipLivePreviewEffectsBgd = currentValue.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text across several calls, so the chunks are appended rather
		// than assigned.
		currentValue.append(ch, start, length);
	}

	/**
	 * Throws whatever opening the asset, configuring the parser or parsing raises. Settings may
	 * already be partly filled when that happens.
	 */
	public void loadSettings() throws Exception {
		// Wrap the SAX1 parser in an adapter that reports to this handler
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		// ParserAdapter converts the SAX1 parser's events into the ContentHandler calls above.
		ParserAdapter pa = new ParserAdapter(sp.getParser());
		pa.setContentHandler(this);
		// The file is read from the app's assets, so the settings ship with the APK rather than
		// with user data.
		InputSource is = new InputSource(this.context.getResources().getAssets().open("photoStudioSettings.xml"));
		// Forces UTF-8 for the byte stream.
		is.setEncoding("UTF-8");
		// Parses synchronously; all callbacks have run by the time this returns.
		pa.parse(is);
	}

}
