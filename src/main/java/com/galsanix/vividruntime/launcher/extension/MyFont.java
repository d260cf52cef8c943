package com.galsanix.vividruntime.launcher.extension;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.norratro.utils.android.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every method here reuses one shared TextPaint, so two paints fetched in the same call are the
 * same object. Each fetch overwrites the size, style and typeface left by the previous one.
 */
public final class MyFont extends AbstractMyExtension
{
	TextPaint textPaint = null;

	/**
	 * 1 gives center and 2 gives opposite. 0 and any other value give normal alignment.
	 */
	private Layout.Alignment convertAlignment(int alignment)
	{
		Layout.Alignment al;
		switch (alignment)
		{
			default:
			//NONE
			case 0:
				al = Layout.Alignment.ALIGN_NORMAL;
				break;
			case 1:
				al = Layout.Alignment.ALIGN_CENTER;
				break;
			case 2:
				al = Layout.Alignment.ALIGN_OPPOSITE;
				break;

		}
		return al;
	}

	/**
	 * Weight bit 1 selects bold and bit 2 selects italic, so 3 gives bold italic. Types 0 and 1
	 * both map to the default typeface. Any other type keeps the typeface from the previous call.
	 */
	private TextPaint createFontPaint(int type, int weight, int size)
	{
		if (this.textPaint == null)
		{
			this.textPaint = new TextPaint();
		}

		if (this.textPaint != null)
		{
			this.textPaint.setAntiAlias(true);
			this.textPaint.setTextAlign(Align.LEFT);
			this.textPaint.setTextSize(size);

			int style = Typeface.NORMAL;
			if ((weight & 1) != 0)
			{
				style = Typeface.BOLD;
			}

			if ((weight & 2) != 0)
			{
				style |= Typeface.ITALIC;
			}

			if (type == 0)
			{
				this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
			}
			else if (type == 1)
			{
				this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
			}
		}

		return this.textPaint;
	}

	/**
	 * Style bits are read from attribute (1 bold, 2 italic), not from weight. Types 0, 1 and 2
	 * choose sans serif, monospace and serif. Any other type keeps the previous typeface.
	 */
	private TextPaint SystemFontcreateFontPaint(int size, int weight, int type, int attribute)
	{
		if (this.textPaint == null)
		{
			this.textPaint = new TextPaint();
		}

		if (this.textPaint != null)
		{
			this.textPaint.setAntiAlias(true);
			this.textPaint.setTextAlign(Align.LEFT);
			this.textPaint.setTextSize(size);

			int style = Typeface.NORMAL;
			if ((attribute & 1) != 0)
			{
				style = Typeface.BOLD;
			}
			if ((attribute & 2) != 0)
			{
				style |= Typeface.ITALIC;
			}
			if (type == 0)
			{
				//SANS_SERIF
				this.textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, style));
			}
			else if (type == 1)
			{
				//MONOSPACE
				this.textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, style));
			}
			else if (type == 2)
			{
				//SERIF
				this.textPaint.setTypeface(Typeface.create(Typeface.SERIF, style));
			}
		}

		return this.textPaint;
	}

	//Sum of the widths of each character, rounded up
	private int SystemFontGetStringSize(Paint paint, String str)
	{
		float[] widths = new float[str.length()];
		// getTextWidths returns how many entries it filled. The sum is rounded up, so 10.2 + 5.3
		// gives 16.
		int count = paint.getTextWidths(str, widths);
		double width = 0;
		for (int j = 0; j < count; j++)
		{
			width += widths[j];
		}

		return (int)Math.ceil(width);
	}

	/**
	 * @fn drawString
	 * @breif 文字列を描画する
	 * @param draw_str 描画する文字列
	 * @param img_param 描画する(bitmap)の情報(フォントの情報も同時に持つ)
	 * 		img_param[0] Width
	 * 		img_param[1] Height
	 * 		img_param[2] Stride
	 * 		img_param[3] Font Color(ARGB)
	 * 		img_param[4] Font Name(Type) [MINCHO,GOTHIC]
	 * 		img_param[5] Font Attribute[BOLD,ITALIC,0x1000000:STATUS]
	 * 		img_param[6] Font Size
	 * 		img_param[7] OverFlow Width
	 * @return 描画したIMAGE
	 */
	public int[] drawString(String draw_str, int[] img_param)
	{
		int width 						= img_param[0];
		int height 						= img_param[1];
		int stride 						= img_param[2];
		int color 						= img_param[3];
		int font_type 					= img_param[4];
		int font_attribute 				= img_param[5];
		int font_size 					= img_param[6];
		int overflow_option 			= img_param[7];

		int[] picture 	= null;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0);

		if (bitmap != null)
		{
			Canvas canvas = new Canvas(bitmap);

			//Setup font
			TextPaint paint;
			paint = this.createFontPaint(font_type, font_attribute, font_size);
			paint.setColor(color);

			// The baseline sits at -top so the tallest glyph touches y=0. For example, top = -20
			// gives a baseline of 20.
			int base_y = -paint.getFontMetricsInt().top;

			//Create String
			boolean is_draw_statas_string = (font_attribute & 0x1000000) != 0;
			// "..." is used only when bit 0x1000000 is set and the overflow width is narrower than
			// the bitmap.
			if (is_draw_statas_string && overflow_option < width)
			{
				try
				{
					//Get STATUS String Width
					Rect rect = new Rect();
					TextPaint paint_statas;

					//Set status text
					String status_text = "...";

					//0:minsho 1:gosic
					int status_type = 1;
					// paint_statas and paint are the same object. The "..." width must be measured
					// before the paint is switched back to font_type for breakText.
					paint_statas = this.createFontPaint(status_type, font_attribute, font_size);
					paint_statas.getTextBounds(status_text, 0, status_text.length(), rect);
					int status_w = rect.right;

					paint = this.createFontPaint(font_type, font_attribute, font_size);

					//Get nMaxLength
					int nMaxLength = paint.breakText(draw_str, true, (overflow_option - status_w), null);

					//Get width of nMaxLength
					paint.getTextBounds(draw_str.substring(0, nMaxLength), 0, draw_str.substring(0,
							nMaxLength).length(), rect);
					int text_w = rect.right;

					//Draw String
					canvas.drawText(draw_str.substring(0, nMaxLength), 0, base_y, paint);

					//Draw Status Point
					paint_statas = this.createFontPaint(status_type, font_attribute, font_size);
					// The "..." starts at the right edge of the kept text's ink bounds, not at its
					// advance width.
					canvas.drawText(status_text, text_w, base_y, paint_statas);
				}
				catch (Exception e)
				{
					//draw whole string
					canvas.drawText(draw_str, 0, base_y, paint);
				}
			}
			else
			{
				canvas.drawText(draw_str, 0, base_y, paint);
			}

			// Rows are stride ints apart, so stride must be at least width.
			int pixel = height * stride;
			picture = new int[pixel];

			bitmap.getPixels(picture, 0, stride, 0, 0, width, height);

			bitmap.recycle();
		}

		return picture;
	}

	/**
	 * @fn drawStringEx
	 * @breif 文字列を描画する(ＳＩ仕様)
	 * @param draw_str 描画する文字列
	 * @param img_param 描画する(bitmap)の情報(フォントの情報も同時に持つ)
	 * 		img_param[0] Width
	 * 		img_param[1] Height
	 * 		img_param[2] Stride
	 * 		img_param[3] Font Color(ARGB)
	 * 		img_param[4] Font Name(Type) [MINCHO,GOTHIC]
	 * 		img_param[5] Font Attribute[BOLD,ITALIC]
	 * 		img_param[6] Font Size
	 * 		img_param[7] line_space(行送りサイズ)
	 * 		img_param[8] Alignment(align仕様) [LEFT,CENTER,RIGHT]
	 * 		img_param[9] View Heigth
	 * @return 描画したIMAGE
	 */
	public int[] drawStringEx(String draw_str, int[] img_param)
	{
		int width 							= img_param[0];
		int height 							= img_param[1];
		int stride 							= img_param[2];
		int color 							= img_param[3];
		int font_type 						= img_param[4];
		int font_attribute 					= img_param[5];
		int font_size 						= img_param[6];
		int line_space 						= img_param[7];
		int alignment 						= img_param[8];
		// Preset to the bitmap height and then replaced by the laid-out height, which may exceed
		// the bitmap.
		img_param[9] = height;

		int[] picture 		= null;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0);

		if (bitmap != null)
		{
			Canvas canvas = new Canvas(bitmap);
			TextPaint paint;
			//Setup font
			paint = this.createFontPaint(font_type, font_attribute, font_size);
			paint.setColor(color);

			// Wraps at the bitmap width. line_space is added to every line, with a multiplier of
			// 1.0.
			Layout layout = new StaticLayout(draw_str, paint, width, convertAlignment(alignment), 1.0f, line_space,
					false);

			img_param[9] = layout.getHeight();
			layout.draw(canvas);

			int pixel = height * stride;
			picture = new int[pixel];

			bitmap.getPixels(picture, 0, stride, 0, 0, width, height);

			bitmap.recycle();
		}

		return picture;
	}

	/**
	 * @fn getFontInfo
	 * @breif フォントの情報を取得する
	 * @param font_info フォントの情報
	 * 		param[0] Font Name(Type) [MINCHO,GOTHIC]
	 * 		param[1] Font Attribute[BOLD,ITALIC]
	 * 		param[2] Font Size
	 * 		param[3] Font Height
	 * 		param[4] Font Ascent
	 */
	public void getFontInfo(int[] font_info)
	{
		int font_type 						= font_info[0];
		int font_attribute 					= font_info[1];
		int font_size 						= font_info[2];

		TextPaint paint;
		//Setup font
		paint = this.createFontPaint(font_type, font_attribute, font_size);

		FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// For example, top = -22 and bottom = 6 give a height of 28 and an ascent of 22.
		int height = -fontMetrics.top + fontMetrics.bottom;
		int ascent = -fontMetrics.top;

		font_info[3] = height;
		font_info[4] = ascent;
	}

	/**
	 * @fn getHeightEx
	 * @breif 指定した文字列で改行したときの高さを取得する
	 * @param draw_str 改行したい文字列
	 * @param img_param 描画する(bitmap)の情報(フォントの情報も同時に持つ)
	 * 		param[0] Width
	 * 		param[1] Font Name(Type) [MINCHO,GOTHIC]
	 * 		param[2] Font Attribute[BOLD,ITALIC]
	 * 		param[3] Font Size
	 * 		param[4] line_space(行送りサイズ)
	 * @return 高さ
	 */
	public int getHeightEx(String draw_str, int[] img_param)
	{
		int width 							= img_param[0];
		int font_type 						= img_param[1];
		int font_attribute 					= img_param[2];
		int font_size 						= img_param[3];
		int line_space 						= img_param[4];

		Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
		TextPaint paint = this.createFontPaint(font_type, font_attribute, font_size);
		Layout layout = new StaticLayout(draw_str, paint, width, alignment, 1.0f, line_space, false);

		return layout.getHeight();
	}

	/**
	 * @fn getTextSize
	 * @breif テキストが改行されたときパラメータを取得する(改行ありモード)
	 * @param draw_str 取得したい文字列
	 * @param param フォントの情報   
	 * 		param[0] Font Size
	 * 		param[1] line_space(行送りサイズ)
	 * 		param[2] Font Type
	 * 		param[3] Font Attribute
	 * 		param[4] MAX_WIDTH
	 * 		param[5] WIDTH
	 * 		param[6] HEIGHT
	 * @return 0
	 */
	public int getTextSize(String draw_str, int[] param)
	{
		int font_size 						= param[0];
		int line_space 						= param[1];
		int font_type 						= param[2];
		int font_attribute 					= param[3];
		int max_width 						= param[4];

		// Arguments are passed as (size, line_space, type, attribute), so style bits come from the
		// attribute.
		TextPaint paint = this.SystemFontcreateFontPaint(font_size, line_space, font_type, font_attribute);

		// Bit 4 wraps at max_width with a fixed extra spacing of 1.0. param[1] does not reach the
		// layout.
		boolean is_NewLineMode = (font_attribute & 4) != 0;
		if (is_NewLineMode)
		{
			Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
			float spacingmult = 1.0f;
			float spacingadd = 1.0f;
			boolean includepad = false;
			Layout layout = new StaticLayout(draw_str, paint, max_width, alignment, spacingmult, spacingadd, includepad);

			param[5] = layout.getWidth();
			param[6] = layout.getHeight();
		}
		else
		{
			// Each "\n"-separated line counts one font height, and the width is that of the widest
			// line. split drops trailing empty lines, and an empty string still counts as one
			// line.
			int width = 0;
			int height = 0;

			FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			int text_height = -fontMetrics.top + fontMetrics.bottom;

			height = 0;

			String[] split_strs;
			split_strs = draw_str.split("\n");
			for (int i = 0; i < split_strs.length; i++)
			{
				String line_str = split_strs[i];
				int text_width = this.SystemFontGetStringSize(paint, line_str);
				if (text_width > width)
				{
					width = text_width;
				}
				height += text_height;
			}

			param[5] = width;
			param[6] = height;

			// Bit 8 clamps only the reported width. The height is unchanged.
			boolean is_OverFlow = (font_attribute & 8) != 0;
			if (is_OverFlow)
			{
				//Fix Max Width
				if (param[5] > max_width)
				{
					param[5] = max_width;
				}
			}
		}

		return 0;
	}

	/**
	 * @fn getWidth
	 * @breif 指定された文字列の幅を取得する
	 * @param draw_str 取得したい文字列
	 * @param font フォントの情報
	 * 		 font[0] Font Type
	 * 		 font[1] Font Attribute
	 * 		 font[2] Font Size
	 * @return 文字列の幅(1～2048)
	 */
	public int getWidth(String draw_str, int[] font)
	{
		int font_type = font[0];
		int font_attribute = font[1];
		int font_size = font[2];

		int width = 0;

		Paint paint = createFontPaint(font_type, font_attribute, font_size);
		Rect rect = new Rect();
		paint.getTextBounds(draw_str, 0, draw_str.length(), rect);

		width = rect.right;

		//Size Check
		if (width <= 0)
		{
			width = 1;
		}

		if (width > 2048)
		{
			width = 2048;
		}

		return width;
	}

	ArrayList buffers = new ArrayList();
	/**
	 * A cached buffer is reused only if it covers both dimensions and the request fills more than
	 * a quarter of its area. For example, a cached 512x512 buffer has a quarter of 65536 pixels,
	 * so a 300x300 request (90000) reuses it and a 200x200 request (40000) gets a new buffer. On
	 * any exception this returns null.
	 */
	private TextBuffer getBuffer(int size_x, int size_y)
	{
		TextBuffer buffer = null;
		try
		{
			//Check Cache Buffer
			for (Iterator i = this.buffers.iterator(); i.hasNext();)
			{
				buffer = (TextBuffer)i.next();

				if (size_x <= buffer.getWidth() && size_y <= buffer.getHeight() && size_x * size_y > (buffer.getWidth() * buffer.getHeight() >> 2))
				{
					break;
				}

				buffer = null;
			}

			//Create Buffer
			if (buffer == null)
			{
				buffer = new TextBuffer(this, size_x, size_y);

				//Cache only buffers up to the max size
				if (buffer.getWidth() * buffer.getHeight() <= 2048 * 1024)
				{
					this.buffers.add(buffer);
				}

				// The cache holds at most four buffers. The oldest one, at index 0, is recycled
				// and dropped first.
				if (this.buffers.size() > 4)
				{
					//Remove oldest cache
					TextBuffer b = (TextBuffer)this.buffers.get(0);
					b.recycle();
					this.buffers.remove(0);
				}
			}
			//Reuse old buffer
			else
			{
				// A reused buffer is cleared so earlier text does not show through.
				buffer.clear();
			}
		}
		catch (Exception e)
		{
			buffer = null;
		}

		return buffer;
	}

	/**
	 * @fn renderText
	 * @breif 文字列をレンダリングする
	 * @param draw_str 描画する文字列
	 * @param img_param 描画する(bitmap)の情報(フォントの情報も同時に持つ)
	 * 		img_param[0] Font Size
	 * 		img_param[1] Weight
	 * 		img_param[2] Type [0:SANS_SERIF 1:MONOSPACE 2:SERIF]
	 * 		img_param[3] Attribute [1:BOLD 2:ITALIC 4:NEW_LINE 8:CUT_OFF]
	 * 		img_param[4] Width (buffer width on return)
	 * 		img_param[5] Height (buffer height on return)
	 * @return pixel data
	 */
	public byte[] renderText(String draw_str, int[] img_param)
	{
		int size = img_param[0];
		int weight = img_param[1];
		int type = img_param[2];
		int attribute = img_param[3];
		int width = img_param[4];
		int height = img_param[5];

		try
		{
			TextBuffer buffer = getBuffer(width, height);

			if (buffer.getBitmap() != null)
			{
				Canvas canvas = buffer.getCanvas();

				if (canvas != null)
				{
					//Setup font
					TextPaint paint;
					paint = this.SystemFontcreateFontPaint(size, weight, type, attribute);
					paint.setARGB(0xFF, 0, 0, 0);

					//New Line
					boolean is_NewLineMode = (attribute & 4) != 0;
					if (is_NewLineMode)
					{
						Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
						float spacingmult = 1.0f;
						float spacingadd = 1.0f;
						boolean includepad = false;
						// Wraps at the requested width, not at the possibly larger buffer width.
						Layout layout = new StaticLayout(draw_str, paint, width, align, spacingmult, spacingadd,
								includepad);

						layout.draw(canvas);
					}
					//Single Line
					else
					{
						FontMetricsInt fontMetrics = paint.getFontMetricsInt();
						int base_y = -fontMetrics.top;
						int text_height = -fontMetrics.top + fontMetrics.bottom;

						String[] split_strs = draw_str.split("\n");
						for (int i = 0; i < split_strs.length; i++)
						{
							String line_str = split_strs[i];
							int str_w = this.SystemFontGetStringSize(paint, line_str);

							boolean is_OverFlow = (attribute & 8) != 0;
							if (is_OverFlow && str_w > width)
							{
								try
								{
									//Get STATUS String Width
									Rect rect = new Rect();
									TextPaint paint_statas;

									//Set status text
									String status_text = "...";

									//0:SANS_SERIF
									int status_type = 0;
									// The status paint is the shared paint again. The order of
									// measuring "...", reconfiguring for type, then reconfiguring
									// for status_type before the second drawText decides which
									// font each piece uses.
									paint_statas = this.SystemFontcreateFontPaint(size, weight, status_type, attribute);
									paint_statas.getTextBounds(status_text, 0, status_text.length(), rect);
									int status_w = rect.right;

									paint = this.SystemFontcreateFontPaint(size, weight, type, attribute);

									//Get nMaxLength
									int nMaxLength = paint.breakText(line_str, true, (width - status_w), null);

									//Get width of nMaxLength
									paint.getTextBounds(line_str.substring(0, nMaxLength), 0,
											line_str.substring(0, nMaxLength).length(), rect);
									int text_w = rect.right;

									//Draw String
									canvas.drawText(line_str.substring(0, nMaxLength), 0, base_y, paint);

									//Draw Status Point
									paint = this.SystemFontcreateFontPaint(size, weight, status_type, attribute);
									canvas.drawText(status_text, text_w, base_y, paint);
									// Back to the requested type for the lines that follow.
									paint = this.SystemFontcreateFontPaint(size, weight, type, attribute);
								}
								catch (Exception e)
								{
									//draw whole line
									canvas.drawText(line_str, 0, base_y, paint);
								}
							}
							else
							{
								canvas.drawText(line_str, 0, base_y, paint);
							}

							base_y += text_height;
						}
					}

					//Swap BackBuffer To FrontBuffer
					buffer.commit();
				}
			}

			// Reports the actual buffer size, which can exceed the request when a cached buffer is
			// reused.
			img_param[4] = buffer.getWidth();
			img_param[5] = buffer.getHeight();

			return buffer.getPixels();
		}
		catch (Exception e)
		{
			LogUtil.error("e:" + e.toString(), e);
		}

		return null;
	}

	@Override
	public void stop()
	{
	}

	/**
	 * コンストラクター
	 * @param extensionManager
	 */
	public MyFont(ExtensionManager extensionManager)
	{
		super(extensionManager);
	}
}
