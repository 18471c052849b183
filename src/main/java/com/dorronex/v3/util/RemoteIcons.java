package com.dorronex.v3.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.Typefaces;

/**
 * Maps byte icon ids to drawables and glyph bitmaps for remote buttons. Each id has a row in the
 * icons table, with a name and light and dark drawable resources, found by findEntry, and a glyph
 * string name chosen by getIconName. renderIcon and applyIconText resolve that name to a string
 * resource, choose a typeface by its prefix, then either draw the glyph into a bitmap through
 * drawTextBitmap or set it on a TextView. The other methods decode image bytes into bitmaps or
 * drawables, optionally downsampled, and stack drawables into layers.
 */
public class RemoteIcons {
	/**
	 * Ids run without gaps from 0 here up to 63 in the groups below; the same values key both the
	 * icons table and the switch in getIconName.
	 */
	public static final byte
			LEFT = 0, RIGHT = 1, UP = 2, DOWN = 3, PLAY = 4, PAUSE = 5, STOP = 6, NEXT = 7,
			PREVIOUS = 8, FF = 9, RWD = 10, RECORD = 11, VOLUME_UP = 12, VOLUME_DOWN = 13,
			VOLUME_MUTE = 14, BACK = 15, BACKSPACE = 16, FULLSCREEN = 17, HOME = 18,
			CAMERA = 19, LIST = 20, SELECT = 21, ARROW_UP = 22, MORE = 23, REFRESH = 24, EMPTY = 25,
			FILE = 26, FOLDER = 27, COMPUTER = 28, FAVORITE = 29, PLAY_PAUSE = 30, ROTATE_LEFT = 31,
			ROTATE_RIGHT = 32;

	public static final byte ZOOM_IN = 33, ZOOM_OUT = 34, FOLDER_OPEN = 35, DOC_CLOSE = 36,
			DOC_LEFT = 37, DOC_RIGHT = 38, ZOOM_NORMAL = 39, WINDOW = 40, DOC_NEW = 41,
			DOC_SWITCH = 42, SEARCH = 43, WEB = 44, WINDOWS = 45, THUMBSUP = 46, THUMBSDOWN = 47;

	public static final byte POWER = 48, ON = 49, OFF = 50, MIC = 51;

	public static final byte CONFIG = 52;

	public static final byte UNLOCK = 53, EJECT = 54, LOCK = 55;

	public static final byte FLASH = 56, SD = 57, HD = 58;

	public static final byte ARROW_DOWN = 59, ARROW_LEFT = 60, ARROW_RIGHT = 61;

	public static final byte REPEAT = 62, SHUFFLE = 63;


	/**
	 * findEntry scans this table in order and returns the last row for any id it cannot match, so
	 * the id 25 "no_icon" row has to remain last; the literal ids from 26 on equal the named
	 * constants above.
	 */
	public static IconEntry[] icons = {
			new IconEntry(LEFT, "left", R.drawable.icon_remote_left_light,
					R.drawable.icon_remote_left_dark),
			new IconEntry(RIGHT, "right", R.drawable.icon_remote_right_light,
					R.drawable.icon_remote_right_dark),
			new IconEntry(UP, "up", R.drawable.icon_remote_up_light,
					R.drawable.icon_remote_up_dark),
			new IconEntry(DOWN, "down", R.drawable.icon_remote_down_light,
					R.drawable.icon_remote_down_dark),
			new IconEntry(PLAY, "play", R.drawable.icon_remote_play_light,
					R.drawable.icon_remote_play_dark),
			new IconEntry(PAUSE, "pause", R.drawable.icon_remote_pause_light,
					R.drawable.icon_remote_pause_dark),
			new IconEntry(STOP, "stop", R.drawable.icon_remote_stop_light,
					R.drawable.icon_remote_stop_dark),
			new IconEntry(NEXT, "next", R.drawable.icon_remote_next_light,
					R.drawable.icon_remote_next_dark),
			new IconEntry(PREVIOUS, "previous", R.drawable.icon_remote_previous_light,
					R.drawable.icon_remote_previous_dark),
			new IconEntry(FF, "ff", R.drawable.icon_remote_ff_light,
					R.drawable.icon_remote_ff_dark),
			new IconEntry(RWD, "rwd", R.drawable.icon_remote_rwd_light,
					R.drawable.icon_remote_rwd_dark),
			new IconEntry(RECORD, "record", R.drawable.icon_remote_record_light,
					R.drawable.icon_remote_record_dark),
			new IconEntry(VOLUME_UP, "vup", R.drawable.icon_remote_vup_light,
					R.drawable.icon_remote_vup_dark),
			new IconEntry(VOLUME_DOWN, "vdown", R.drawable.icon_remote_vdown_light,
					R.drawable.icon_remote_vdown_dark),
			new IconEntry(VOLUME_MUTE, "vmute", R.drawable.icon_remote_vmute_light,
					R.drawable.icon_remote_vmute_dark),
			new IconEntry(BACK, "back", R.drawable.icon_remote_back_light,
					R.drawable.icon_remote_back_dark),
			new IconEntry(BACKSPACE, "backspace", R.drawable.icon_remote_backspace_light,
					R.drawable.icon_remote_backspace_dark),
			new IconEntry(FULLSCREEN, "fullscreen", R.drawable.icon_remote_fullscreen_light,
					R.drawable.icon_remote_fullscreen_dark),
			new IconEntry(HOME, "home", R.drawable.icon_remote_home_light,
					R.drawable.icon_remote_home_dark),
			new IconEntry(CAMERA, "camera", R.drawable.icon_remote_camera_light,
					R.drawable.icon_remote_camera_dark),
			new IconEntry(LIST, "list", R.drawable.icon_remote_list_light,
					R.drawable.icon_remote_list_dark),
			new IconEntry(SELECT, "select", R.drawable.icon_remote_select_light,
					R.drawable.icon_remote_select_dark),
			new IconEntry(ARROW_UP, "arrow_up", R.drawable.icon_remote_arrow_up_light,
					R.drawable.icon_remote_arrow_up_dark),
			new IconEntry(MORE, "more", R.drawable.icon_remote_more_light,
					R.drawable.icon_remote_more_dark),
			new IconEntry(REFRESH, "refresh", R.drawable.icon_remote_refresh_light,
					R.drawable.icon_remote_refresh_dark),

			new IconEntry((byte) 26, "file", R.drawable.icon_remote_file_light,
					R.drawable.icon_remote_file_dark),
			new IconEntry((byte) 27, "folder", R.drawable.icon_remote_folder_light,
					R.drawable.icon_remote_folder_dark),
			new IconEntry((byte) 28, "computer", R.drawable.icon_remote_computer_light,
					R.drawable.icon_remote_computer_dark),
			new IconEntry((byte) 29, "favorite", R.drawable.icon_remote_favorite_light,
					R.drawable.icon_remote_favorite_dark),
			new IconEntry((byte) 30, "play_pause", R.drawable.icon_remote_play_pause_light,
					R.drawable.icon_remote_play_pause_dark),
			new IconEntry((byte) 31, "rotate_left", R.drawable.icon_remote_rotate_left_light,
					R.drawable.icon_remote_rotate_left_dark),
			new IconEntry((byte) 32, "rotate_right", R.drawable.icon_remote_rotate_right_light,
					R.drawable.icon_remote_rotate_right_dark),
			new IconEntry((byte) 33, "zoom_in", R.drawable.icon_remote_zoom_in_light,
					R.drawable.icon_remote_zoom_in_dark),
			new IconEntry((byte) 34, "zoom_out", R.drawable.icon_remote_zoom_out_light,
					R.drawable.icon_remote_zoom_out_dark),
			new IconEntry((byte) 35, "folder_open", R.drawable.icon_remote_folder_open_light,
					R.drawable.icon_remote_folder_open_dark),
			new IconEntry((byte) 36, "doc_close", R.drawable.icon_remote_doc_close_light,
					R.drawable.icon_remote_doc_close_dark),
			new IconEntry((byte) 37, "doc_left", R.drawable.icon_remote_doc_left_light,
					R.drawable.icon_remote_doc_left_dark),
			new IconEntry((byte) 38, "doc_right", R.drawable.icon_remote_doc_right_light,
					R.drawable.icon_remote_doc_right_dark),
			new IconEntry((byte) 39, "zoom_normal", R.drawable.icon_remote_zoom_normal_light,
					R.drawable.icon_remote_zoom_normal_dark),
			new IconEntry((byte) 40, "window", R.drawable.icon_remote_window_light,
					R.drawable.icon_remote_window_dark),
			new IconEntry((byte) 41, "doc_new", R.drawable.icon_remote_doc_new_light,
					R.drawable.icon_remote_doc_new_dark),
			new IconEntry((byte) 42, "doc_switch", R.drawable.icon_remote_doc_switch_light,
					R.drawable.icon_remote_doc_switch_dark),
			new IconEntry((byte) 43, "search", R.drawable.icon_remote_search_light,
					R.drawable.icon_remote_search_dark),
			new IconEntry((byte) 44, "web", R.drawable.icon_remote_web_light,
					R.drawable.icon_remote_web_dark),
			new IconEntry((byte) 45, "windows", R.drawable.icon_remote_windows_light,
					R.drawable.icon_remote_windows_dark),
			new IconEntry((byte) 46, "thumbs_up", R.drawable.icon_remote_thumbs_up_light,
					R.drawable.icon_remote_thumbs_up_dark),
			new IconEntry((byte) 47, "thumbs_down", R.drawable.icon_remote_thumbs_down_light,
					R.drawable.icon_remote_thumbs_down_dark),
			new IconEntry(POWER, "power", R.drawable.icon_remote_power_light,
					R.drawable.icon_remote_power_dark),
			new IconEntry(ON, "on", R.drawable.icon_remote_on_light,
					R.drawable.icon_remote_on_dark),
			new IconEntry(OFF, "off", R.drawable.icon_remote_off_light,
					R.drawable.icon_remote_off_dark),
			new IconEntry((byte) 51, "mic", R.drawable.icon_remote_mic_light,
					R.drawable.icon_remote_mic_dark),
			new IconEntry((byte) 52, "config", R.drawable.icon_remote_config_light,
					R.drawable.icon_remote_config_dark),
			new IconEntry((byte) 53, "unlock", R.drawable.icon_remote_unlock_light,
					R.drawable.icon_remote_unlock_dark),
			new IconEntry((byte) 54, "eject", R.drawable.icon_remote_eject_light,
					R.drawable.icon_remote_eject_dark),
			new IconEntry((byte) 55, "lock", R.drawable.icon_remote_lock_light,
					R.drawable.icon_remote_lock_dark),
			new IconEntry((byte) 56, "flash", R.drawable.icon_remote_flash_light,
					R.drawable.icon_remote_flash_dark),
			new IconEntry((byte) 57, "sd", R.drawable.icon_remote_sd_light,
					R.drawable.icon_remote_sd_dark),
			new IconEntry((byte) 58, "hd", R.drawable.icon_remote_hd_light,
					R.drawable.icon_remote_hd_dark),
			new IconEntry((byte) 59, "arrow_down", R.drawable.icon_remote_arrow_down_light,
					R.drawable.icon_remote_arrow_down_dark),
			new IconEntry((byte) 60, "arrow_left", R.drawable.icon_remote_arrow_left_light,
					R.drawable.icon_remote_arrow_left_dark),
			new IconEntry((byte) 61, "arrow_right", R.drawable.icon_remote_arrow_right_light,
					R.drawable.icon_remote_arrow_right_dark),
			new IconEntry((byte) 62, "repeat", R.drawable.icon_remote_repeat_light,
					R.drawable.icon_remote_repeat_dark),
			new IconEntry((byte) 63, "shuffle", R.drawable.icon_remote_shuffle_light,
					R.drawable.icon_remote_shuffle_dark),

			new IconEntry((byte) 25, "no_icon", R.drawable.icon_remote_no_icon_light,
					R.drawable.icon_remote_no_icon_dark)};


	public static void setViewBackground(View view, Drawable drawable) {
		ViewCompat.setBackground(view, drawable);
	}

	public static Drawable loadDrawable(Context context, int id) {
		return ContextCompat.getDrawable(context, id);
	}

	public static BitmapDrawable toDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Gravity places the bitmap inside the drawable's bounds when those bounds are larger than the
	 * bitmap.
	 */
	public static BitmapDrawable decodeGravityDrawable(Context context, byte[] imageData, int gravity) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setGravity(gravity);
		return drawable;
	}

	public static BitmapDrawable decodeDrawable(Context context, byte[] imageData) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		return toDrawable(context, bitmap);
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions into options,
	 * calculateInSampleSize turns them into a power-of-two step, and the second decodes at that
	 * reduced size, centred in its bounds.
	 */
	public static BitmapDrawable decodeScaledDrawable(Context context, byte[] imageData, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag set, decodeByteArray fills outWidth and outHeight and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

		options.inSampleSize = calculateInSampleSize(options, size);

		// Must be cleared again, or the second decode would also return no bitmap.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setGravity(Gravity.CENTER);
		return drawable;
	}

	/**
	 * Unknown ids fall to the default and share "fa_frown_o" with EMPTY; RECORD and ON both map to
	 * "fa_circle", and ZOOM_NORMAL and SEARCH both to "fa_search". A null Byte throws
	 * NullPointerException when the switch unboxes it.
	 */
	public static String getIconName(Byte iconId) {
		String iconName;
		switch (iconId) {
			case LEFT:
				iconName = "fa_chevron_left";
				break;
			case RIGHT:
				iconName = "fa_chevron_right";
				break;
			case UP:
				iconName = "fa_chevron_up";
				break;
			case DOWN:
				iconName = "fa_chevron_down";
				break;
			case PLAY:
				iconName = "fa_play";
				break;
			case PAUSE:
				iconName = "fa_pause";
				break;
			case STOP:
				iconName = "fa_stop";
				break;
			case NEXT:
				iconName = "fa_step_forward";
				break;
			case PREVIOUS:
				iconName = "fa_step_backward";
				break;
			case FF:
				iconName = "fa_forward";
				break;
			case RWD:
				iconName = "fa_backward";
				break;
			case RECORD:
				iconName = "fa_circle";
				break;
			case VOLUME_UP:
				iconName = "fa_volume_up";
				break;
			case VOLUME_DOWN:
				iconName = "fa_volume_down";
				break;
			case VOLUME_MUTE:
				iconName = "fa_volume_off";
				break;
			case BACK:
				iconName = "fa_mail_reply";
				break;
			case BACKSPACE:
				iconName = "fa_eraser";
				break;
			case FULLSCREEN:
				iconName = "fa_arrows_alt";
				break;
			case HOME:
				iconName = "fa_home";
				break;
			case CAMERA:
				iconName = "fa_camera";
				break;
			case LIST:
				iconName = "fa_list";
				break;
			case SELECT:
				iconName = "fa_dot_circle_o";
				break;
			case ARROW_UP:
				iconName = "fa_arrow_up";
				break;
			case MORE:
				iconName = "fa_ellipsis_h";
				break;
			case REFRESH:
				iconName = "fa_refresh";
				break;
			case EMPTY:
				iconName = "fa_frown_o";
				break;

			case FILE:
				iconName = "fa_file_o";
				break;
			case FOLDER:
				iconName = "fa_folder_o";
				break;
			case COMPUTER:
				iconName = "fa_laptop";
				break;
			case FAVORITE:
				iconName = "fa_star";
				break;
			case PLAY_PAUSE:
				// The "im_" prefix makes renderIcon and applyIconText use the icomoon typeface
				// instead of FontAwesome.
				iconName = "im_play_pause";
				break;
			case ROTATE_LEFT:
				iconName = "fa_rotate_left";
				break;
			case ROTATE_RIGHT:
				iconName = "fa_rotate_right";
				break;
			case ZOOM_IN:
				iconName = "fa_search_plus";
				break;
			case ZOOM_OUT:
				iconName = "fa_search_minus";
				break;
			case FOLDER_OPEN:
				iconName = "fa_folder_open_o";
				break;
			case DOC_CLOSE:
				iconName = "fa_times";
				break;
			case DOC_LEFT:
				iconName = "fa_caret_square_o_left";
				break;
			case DOC_RIGHT:
				iconName = "fa_caret_square_o_right";
				break;
			case ZOOM_NORMAL:
				iconName = "fa_search";
				break;
			case WINDOW:
				iconName = "fa_desktop";
				break;
			case DOC_NEW:
				iconName = "fa_plus";
				break;
			case DOC_SWITCH:
				iconName = "fa_exchange";
				break;
			case SEARCH:
				iconName = "fa_search";
				break;
			case WEB:
				iconName = "fa_globe";
				break;
			case WINDOWS:
				iconName = "fa_windows";
				break;
			case THUMBSUP:
				iconName = "fa_thumbs_o_up";
				break;
			case THUMBSDOWN:
				iconName = "fa_thumbs_o_down";
				break;
			case POWER:
				iconName = "fa_power_off";
				break;
			case ON:
				iconName = "fa_circle";
				break;
			case OFF:
				iconName = "fa_circle_thin";
				break;
			case MIC:
				iconName = "fa_microphone";
				break;
			case CONFIG:
				iconName = "fa_gear";
				break;
			case UNLOCK:
				iconName = "fa_unlock_alt";
				break;
			case EJECT:
				iconName = "fa_eject";
				break;
			case LOCK:
				iconName = "fa_lock";
				break;
			case FLASH:
				iconName = "fa_flash";
				break;
			case SD:
				// A "misc_" name matches neither prefix check, so renderIcon draws with a null,
				// default typeface and applyIconText keeps the TextView's current one.
				iconName = "misc_sd";
				break;
			case HD:
				iconName = "misc_hd";
				break;
			case ARROW_DOWN:
				iconName = "fa_arrow_down";
				break;
			case ARROW_LEFT:
				iconName = "fa_arrow_left";
				break;
			case ARROW_RIGHT:
				iconName = "fa_arrow_right";
				break;
			case REPEAT:
				iconName = "fa_retweet";
				break;
			case SHUFFLE:
				iconName = "fa_random";
				break;
			default:
				iconName = "fa_frown_o";
				break;
		}
		return iconName;
	}

	/**
	 * getIdentifier returns 0 when the app package has no string resource with the chosen name;
	 * the glyph then falls back to fa_frown_o, and the name's prefix picks the typeface before
	 * drawing in tintColor.
	 */
	public static Bitmap renderIcon(Context context, Byte iconId, int tintColor) {
		String iconName = getIconName(iconId);

		int textId = context.getResources().getIdentifier(iconName, "string", context.getPackageName());
		if (textId == 0) {
			iconName = "fa_frown_o";
			textId = R.string.fa_frown_o;
		}

		// Stays null for names with neither prefix; Paint treats a null typeface as the default.
		Typeface font = null;

		if (iconName.startsWith("fa_")) {
			font = Typefaces.fontAwesomeTypeface(context);
		} else if (iconName.startsWith("im_")) {
			font = Typefaces.icomoonTypeface(context);
		}

		return drawTextBitmap(context, font, textId, R.dimen.icon_text_size, tintColor);
	}

	/**
	 * Same two-pass decode as decodeScaledDrawable, but with separate width and height limits, and
	 * it returns the bitmap itself.
	 */
	public static Bitmap decodeSampledBitmap(byte[] imageData, int width, int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

		options.inSampleSize = calculateInSampleSizeForSize(options, width, height);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
	}

	/**
	 * Doubles the step while both halved sides still exceed sizeRequest, so both decoded sides
	 * stay above it: 2000x1500 with 300 gives halves 1000 and 750, step 2, then 4, and stops
	 * because 750/4 = 187; the decode is 500x375.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int sizeRequest) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images no larger than sizeRequest on both sides keep step 1 and decode at full size.
		if (height > sizeRequest || width > sizeRequest) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > sizeRequest
					&& (halfWidth / inSampleSize) > sizeRequest) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Like calculateInSampleSize with a separate limit per side: 4000x3000 against 800x600 gives
	 * halves 2000 and 1500, step 2, then 4, and stops at 1500/4 = 375; the decode is 1000x750.
	 */
	private static int calculateInSampleSizeForSize(BitmapFactory.Options options, int width, int height) {
		final int heightSource = options.outHeight;
		final int widthSource = options.outWidth;
		int inSampleSize = 1;

		if (heightSource > height || widthSource > width) {
			final int halfHeight = heightSource / 2;
			final int halfWidth = widthSource / 2;

			while ((halfHeight / inSampleSize) > height
					&& (halfWidth / inSampleSize) > width) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public static BitmapDrawable loadBitmapDrawable(Context context, int resId) {
		return loadDrawableAs(context, resId, BitmapDrawable.class);
	}

	/**
	 * Class.cast throws ClassCastException when the resource loads as another Drawable subclass,
	 * and passes null through unchanged.
	 */
	public static <T extends Drawable> T loadDrawableAs(Context c, int resId, Class<T> clazz) {
		Drawable d = loadDrawable(c, resId);
		return clazz.cast(d);
	}

	/**
	 * LayerDrawable draws its layers in array order, so the colour fills the area first and the
	 * bitmap is painted over it.
	 */
	public static Drawable withColorBackground(int color, BitmapDrawable bgDrawable) {
		return new LayerDrawable(new Drawable[]{new ColorDrawable(color), bgDrawable});
	}

	public static Drawable layerOver(GradientDrawable bg, BitmapDrawable drawable) {
		return new LayerDrawable(new Drawable[]{bg, drawable});
	}

	/**
	 * Uses the same name lookup, fallback and prefix-based typeface choice as renderIcon, but puts
	 * the glyph into a TextView.
	 */
	public static void applyIconText(Context context, TextView textView, Byte iconId) {
		String iconName = getIconName(iconId);

		int textId = context.getResources().getIdentifier(iconName, "string", context.getPackageName());
		if (textId == 0) {
			iconName = "fa_frown_o";
			textId = R.string.fa_frown_o;
		}

		if (iconName.startsWith("fa_")) {
			textView.setTypeface(Typefaces.fontAwesomeTypeface(context));
		} else if (iconName.startsWith("im_")) {
			textView.setTypeface(Typefaces.icomoonTypeface(context));
		}

		textView.setText(context.getResources().getString(textId));
		// getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.icon_text_size));
	}

	public static Bitmap renderDefaultIcon(Context context, Byte iconId) {
		return renderIcon(context, iconId, Color.WHITE);
	}

	/**
	 * Here iconId is a string resource id, not one of the byte icon ids, and colorId is a colour
	 * resource; the glyph is always drawn in FontAwesome, larger when isTv is set.
	 */
	public static Bitmap renderLabelIcon(Context context, int iconId, int colorId, boolean isTv) {
		Typeface font = Typefaces.fontAwesomeTypeface(context);
		return drawTextBitmap(context, font, iconId, isTv
				? R.dimen.icon_text_size_large
				: R.dimen.icon_text_size, ContextCompat.getColor(context, colorId));
	}

	/**
	 * Sizes the bitmap to the measured text and draws the string once, centred; a 40 px wide glyph
	 * with 32 px bounds gives a 44x40 bitmap with x at 22.
	 */
	private static Bitmap drawTextBitmap(Context ctx, Typeface typeface, int textRes, int sizeRes, int color) {
		Paint paint = new Paint();
		paint.setTextSize(ctx.getResources().getDimensionPixelSize(sizeRes));
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(typeface);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.CENTER);

		String value = ctx.getResources().getString(textRes);

		Rect rect = new Rect();
		paint.getTextBounds(value, 0, value.length(), rect);

		// Width gets a 10% margin over the advance and height a 25% margin over the ink bounds.
		float width = paint.measureText(value) * 1.1f;
		float height = rect.height() * 1.25f;

		float x = width / 2.0f;
		// Baseline that centers the glyph vertically
		float y = height / 2.0f - ((paint.descent() + paint.ascent()) / 2.0f);

		// The float sizes are truncated; text measuring to zero width or height makes createBitmap
		// throw IllegalArgumentException.
		Bitmap icon = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		canvas.drawText(value, x, y, paint);

		return icon;
	}

	public static BitmapDrawable loadIconDrawable(Context context, Byte iconId, int gravity) {
		return loadIconDrawableSized(context, iconId, gravity, false);
	}

	/**
	 * useLarge selects the row's dark resource and otherwise its light one; ids without a row get
	 * the no_icon row from findEntry.
	 */
	public static BitmapDrawable loadIconDrawableSized(Context context, Byte iconId, int gravity, boolean useLarge) {
		try {
			BitmapDrawable d;
			if (useLarge) {
				d = loadBitmapDrawable(context, findEntry(iconId).darkResId);
			} else d = loadBitmapDrawable(context, findEntry(iconId).lightResId);
			d.setGravity(gravity);
			return d;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the first row whose id matches; unmatched ids get the final no_icon row rather than
	 * null.
	 */
	public static IconEntry findEntry(Byte id) {
		for (IconEntry e : icons)
			if (e.id == id)
				return e;
		return icons[icons.length - 1];
	}
}
