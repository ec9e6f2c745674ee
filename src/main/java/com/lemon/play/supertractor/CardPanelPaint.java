/*
 * Draws the table of a four-seat card game on an Android Canvas and turns touches on it into game
 * actions. SetCanPaint must run first: it derives every size and anchor point from the drawing
 * rectangle, and InitCardsImages then loads asset images and scales them to those sizes. Each
 * Paint call pulls the hand, played cards and game state from the shared MainUI.uiinstance, splits
 * the own hand into one or two rows, and draws what the current state needs. PutDown only records
 * which button is pressed so Paint can show it pressed; PutUp applies drag selections to m_lstSel
 * and fires the button's action.
 */
package com.lemon.play.supertractor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CardPanelPaint
{
	/**
	 * Directory under external storage used only by saveMyBitmap, which appends the bitmap name
	 * and .png to it.
	 */
	private final static String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_test/";
	/**
	 * Inner bounds: SetCanPaint insets the given rectangle by a margin taken from its width, and
	 * hand rows, opponents and buttons are laid out inside them.
	 */
	public int m_left, m_right, m_top, m_bottom;	//绘制区域
	/**
	 * Face-card size and the three-quarter size used for card backs; SetCanPaint sets them and
	 * ChangeCardBitmaps and ChangeBitmap use them as scale targets.
	 */
	public int m_cardWidth, m_cardHeight, m_littleWidth, m_littleHeight;
	final int MAX_CARD_COUNT = 20;
	/**
	 * Pixels a selected card in the own hand is raised; SetCanPaint fixes it at 15.
	 */
	int m_SelHeight;
	final byte FREE_NONE = 0;//没用
	final int CARD_WIDTH = 104;//正面牌宽度
	final int CARD_HEIGHT = 145;//正面牌高度
	/**
	 * Raw right and bottom of the drawing rectangle, kept as the full surface size: the background
	 * is scaled to them and PutDown divides touch coordinates by them.
	 */
	public int m_yright, m_ybottom;

	/**
	 * Must run before InitCardsImages and Paint, since every scale size and position comes from
	 * here. Example with (0, 0, 1600, 900): margin unit 10, inner bounds 30/15/1570/890, face card
	 * 168x173, small card 126x129, upper hand row top 595.
	 */
	void SetCanPaint(int left, int top, int right, int bottom)
	{
		m_yright = right;
		m_ybottom = bottom;
		// Margin unit is one 160th of the width, so left and right insets are three units, the top
		// one and a half, and the bottom one.
		int zhong = (right - left) / 160;
		m_left = left + zhong * 3;
		m_top = top + zhong * 3 / 2;
		m_right = right - zhong * 3;
		m_bottom = bottom - zhong;
		// Card faces take about 10.5% of the width and 19% of the height, so their shape follows
		// the screen rather than the artwork.
		m_cardWidth = (right - left) * 10 / 95;
		m_cardHeight = (bottom - top) * 10 / 52;
		m_SelHeight = 15;

		m_littleHeight = m_cardHeight * 3 / 4;
		m_littleWidth = m_cardWidth * 3 / 4;
		// Upper hand row sits 1.7 card heights above the inner bottom and the lower row one card
		// height above it, so the rows overlap; PaintBase recomputes the same value every frame.
		m_selfPokersTopUp = (int) (m_bottom - m_cardHeight * 1.7);

		// Anchors for the card shown when a seat lights: 0 own seat, 1 right, 2 across, 3 left,
		// the same directions PaintViewLight writes.
		m_LightPoint[0].x = (m_right - m_left - m_littleWidth) / 2;
		m_LightPoint[0].y = m_selfPokersTopUp - m_cardHeight - 5;
		m_LightPoint[1].x = m_right - m_littleWidth * 4;
		m_LightPoint[1].y = m_top + (m_selfPokersTopUp - m_top - m_cardHeight) / 2;
		m_LightPoint[2].x = m_LightPoint[0].x;
		m_LightPoint[2].y = m_top + m_littleHeight + 5;
		m_LightPoint[3].x = m_left + m_littleWidth + 5;
		m_LightPoint[3].y = m_LightPoint[1].y;

		// Anchors for each seat's played cards; x is the centre of the row, because Paint
		// subtracts half the row width before drawing.
		m_ChuPoint[0].x = (m_right - m_left) / 2;
		m_ChuPoint[0].y = m_LightPoint[0].y;
		m_ChuPoint[2].x = m_ChuPoint[0].x;
		m_ChuPoint[2].y = m_LightPoint[2].y;
		// xspace is half the width left after two small cards; the side seats' played rows sit a
		// quarter of it in from their small-card column.
		int xspace = ((m_right - m_left) - 2 * m_littleWidth) / 2;
		m_ChuPoint[1].x = m_right - m_littleWidth - xspace / 2;
		m_ChuPoint[1].y = m_LightPoint[1].y + m_cardHeight / 4;
		m_ChuPoint[3].x = m_left + m_littleWidth + xspace / 2;
		m_ChuPoint[3].y = m_LightPoint[3].y + m_cardHeight / 4;

		//亮主按钮
		m_pbtnChuSize.x = (right - left) * 10 / 70;
		// Action buttons are one seventh of the width wide and half that tall, e.g. 228x114 at
		// 1600 wide. Chu and Back sit side by side above the upper hand row with Back two pixels
		// right of Chu, and Kou is centred on the same y.
		m_pbtnChuSize.y = m_pbtnChuSize.x / 2;
		m_pbtnChu.x = (m_right - m_left) / 2 - m_pbtnChuSize.x * 2 / 2;
		m_pbtnChu.y = m_selfPokersTopUp - m_pbtnChuSize.y - 10;
		m_pbtnBack.x = m_pbtnChu.x + m_pbtnChuSize.x + 2;
		m_pbtnBack.y = m_pbtnChu.y;
		m_pbtnKou.x = (m_right - m_left) / 2 - m_pbtnChuSize.x / 2;
		m_pbtnKou.y = m_pbtnChu.y;

		// Light buttons are square, 1.1 times the action-button height, e.g. 125 for the 1600
		// example.
		m_pbtnLightSize.x = m_pbtnChuSize.y * 11 / 10;
		m_pbtnLightSize.y = m_pbtnLightSize.x;
		int xs = m_pbtnLightSize.y + 5;
		// Start x that centres six buttons at pitch xs; in the example xs is 130 and the start 770
		// - 390 = 380, giving x values 380 to 1030.
		int xs2 = (m_right - m_left) / 2 - 3 * 2 * xs / 2;
		for (int i = 0; i < 6; i++)
		{
			m_pbtnLights[i].x = xs2 + xs * i;
			m_pbtnLights[i].y = m_selfPokersTopUp - m_pbtnChuSize.y - 10;
		}
		// These two lines replace the y values set above: the own light card goes just above the
		// light-button row and the own played cards one card height plus 5 above the upper hand
		// row.
		m_LightPoint[0].y = m_pbtnLights[0].y - m_cardHeight - 2;
		m_ChuPoint[0].y = m_selfPokersTopUp - m_cardHeight - 5;
	}

	/**
	 * Picks the background asset from Lemon.iBgIndex: -1, which PutDown treats as the start
	 * screen, has its own image, 1 to 6 pick numbered images and any other value falls back to b0.
	 * The result is scaled to the full surface size, so SetCanPaint must have run.
	 */
	public void InitCardsImageChu()
	{
		switch (MainUI.uiinstance.Lemon.iBgIndex)
		{
			case -1:
                bitmapbk = CreateFrom("skbg.dmt");
                break;
			case 1:
                bitmapbk = CreateFrom("b1.dmt");
                break;
			case 2:
                bitmapbk = CreateFrom("b2.dmt");
                break;
			case 3:
                bitmapbk = CreateFrom("b3.dmt");
                break;
			case 4:
                bitmapbk = CreateFrom("b4.dmt");
                break;
			case 5:
                bitmapbk = CreateFrom("b5.dmt");
                break;
			case 6:
                bitmapbk = CreateFrom("b6.dmt");
                break;
			default:
                bitmapbk = CreateFrom("b0.dmt");
                break;
		}
		bitmapbk = Bitmap.createScaledBitmap(bitmapbk, m_yright, m_ybottom, true);
	}

	/**
	 * Fills the 54 face slots with the default face set. Slots come four per number in file order
	 * 2 through 13 and then 1, so slots 4k to 4k+3 share a number, with j1 and j2 in 52 and 53;
	 * image indices from GetImgIndex address this array.
	 */
	public void InitSmallCardImages()
	{
		bmpAllCards[0] = CreateFrom("s2s.dmt");
		bmpAllCards[1] = CreateFrom("h2s.dmt");
		bmpAllCards[2] = CreateFrom("c2s.dmt");
		bmpAllCards[3] = CreateFrom("d2s.dmt");
		bmpAllCards[4] = CreateFrom("s3s.dmt");
		bmpAllCards[5] = CreateFrom("h3s.dmt");
		bmpAllCards[6] = CreateFrom("c3s.dmt");
		bmpAllCards[7] = CreateFrom("d3s.dmt");
		bmpAllCards[8] = CreateFrom("s4s.dmt");
		bmpAllCards[9] = CreateFrom("h4s.dmt");
		bmpAllCards[10] = CreateFrom("c4s.dmt");
		bmpAllCards[11] = CreateFrom("d4s.dmt");
		bmpAllCards[12] = CreateFrom("s5s.dmt");
		bmpAllCards[13] = CreateFrom("h5s.dmt");
		bmpAllCards[14] = CreateFrom("c5s.dmt");
		bmpAllCards[15] = CreateFrom("d5s.dmt");
		bmpAllCards[16] = CreateFrom("s6s.dmt");
		bmpAllCards[17] = CreateFrom("h6s.dmt");
		bmpAllCards[18] = CreateFrom("c6s.dmt");
		bmpAllCards[19] = CreateFrom("d6s.dmt");
		bmpAllCards[20] = CreateFrom("s7s.dmt");
		bmpAllCards[21] = CreateFrom("h7s.dmt");
		bmpAllCards[22] = CreateFrom("c7s.dmt");
		bmpAllCards[23] = CreateFrom("d7s.dmt");
		bmpAllCards[24] = CreateFrom("s8s.dmt");
		bmpAllCards[25] = CreateFrom("h8s.dmt");
		bmpAllCards[26] = CreateFrom("c8s.dmt");
		bmpAllCards[27] = CreateFrom("d8s.dmt");
		bmpAllCards[28] = CreateFrom("s9s.dmt");
		bmpAllCards[29] = CreateFrom("h9s.dmt");
		bmpAllCards[30] = CreateFrom("c9s.dmt");
		bmpAllCards[31] = CreateFrom("d9s.dmt");
		bmpAllCards[32] = CreateFrom("s10s.dmt");
		bmpAllCards[33] = CreateFrom("h10s.dmt");
		bmpAllCards[34] = CreateFrom("c10s.dmt");
		bmpAllCards[35] = CreateFrom("d10s.dmt");
		bmpAllCards[36] = CreateFrom("s11s.dmt");
		bmpAllCards[37] = CreateFrom("h11s.dmt");
		bmpAllCards[38] = CreateFrom("c11s.dmt");
		bmpAllCards[39] = CreateFrom("d11s.dmt");
		bmpAllCards[40] = CreateFrom("s12s.dmt");
		bmpAllCards[41] = CreateFrom("h12s.dmt");
		bmpAllCards[42] = CreateFrom("c12s.dmt");
		bmpAllCards[43] = CreateFrom("d12s.dmt");
		bmpAllCards[44] = CreateFrom("s13s.dmt");
		bmpAllCards[45] = CreateFrom("h13s.dmt");
		bmpAllCards[46] = CreateFrom("c13s.dmt");
		bmpAllCards[47] = CreateFrom("d13s.dmt");
		bmpAllCards[48] = CreateFrom("s1s.dmt");
		bmpAllCards[49] = CreateFrom("h1s.dmt");
		bmpAllCards[50] = CreateFrom("c1s.dmt");
		bmpAllCards[51] = CreateFrom("d1s.dmt");
		bmpAllCards[52] = CreateFrom("j1.dmt");
		bmpAllCards[53] = CreateFrom("j2.dmt");
	}

	/**
	 * Same slot layout as InitSmallCardImages using the x-prefixed face set; the two joker images
	 * are the same files.
	 */
	public void InitOldCardImages()
	{
		bmpAllCards[0] = CreateFrom("xs2.dmt");
		bmpAllCards[1] = CreateFrom("xh2.dmt");
		bmpAllCards[2] = CreateFrom("xc2.dmt");
		bmpAllCards[3] = CreateFrom("xd2.dmt");
		bmpAllCards[4] = CreateFrom("xs3.dmt");
		bmpAllCards[5] = CreateFrom("xh3.dmt");
		bmpAllCards[6] = CreateFrom("xc3.dmt");
		bmpAllCards[7] = CreateFrom("xd3.dmt");
		bmpAllCards[8] = CreateFrom("xs4.dmt");
		bmpAllCards[9] = CreateFrom("xh4.dmt");
		bmpAllCards[10] = CreateFrom("xc4.dmt");
		bmpAllCards[11] = CreateFrom("xd4.dmt");
		bmpAllCards[12] = CreateFrom("xs5.dmt");
		bmpAllCards[13] = CreateFrom("xh5.dmt");
		bmpAllCards[14] = CreateFrom("xc5.dmt");
		bmpAllCards[15] = CreateFrom("xd5.dmt");
		bmpAllCards[16] = CreateFrom("xs6.dmt");
		bmpAllCards[17] = CreateFrom("xh6.dmt");
		bmpAllCards[18] = CreateFrom("xc6.dmt");
		bmpAllCards[19] = CreateFrom("xd6.dmt");
		bmpAllCards[20] = CreateFrom("xs7.dmt");
		bmpAllCards[21] = CreateFrom("xh7.dmt");
		bmpAllCards[22] = CreateFrom("xc7.dmt");
		bmpAllCards[23] = CreateFrom("xd7.dmt");
		bmpAllCards[24] = CreateFrom("xs8.dmt");
		bmpAllCards[25] = CreateFrom("xh8.dmt");
		bmpAllCards[26] = CreateFrom("xc8.dmt");
		bmpAllCards[27] = CreateFrom("xd8.dmt");
		bmpAllCards[28] = CreateFrom("xs9.dmt");
		bmpAllCards[29] = CreateFrom("xh9.dmt");
		bmpAllCards[30] = CreateFrom("xc9.dmt");
		bmpAllCards[31] = CreateFrom("xd9.dmt");
		bmpAllCards[32] = CreateFrom("xs10.dmt");
		bmpAllCards[33] = CreateFrom("xh10.dmt");
		bmpAllCards[34] = CreateFrom("xc10.dmt");
		bmpAllCards[35] = CreateFrom("xd10.dmt");
		bmpAllCards[36] = CreateFrom("xs11.dmt");
		bmpAllCards[37] = CreateFrom("xh11.dmt");
		bmpAllCards[38] = CreateFrom("xc11.dmt");
		bmpAllCards[39] = CreateFrom("xd11.dmt");
		bmpAllCards[40] = CreateFrom("xs12.dmt");
		bmpAllCards[41] = CreateFrom("xh12.dmt");
		bmpAllCards[42] = CreateFrom("xc12.dmt");
		bmpAllCards[43] = CreateFrom("xd12.dmt");
		bmpAllCards[44] = CreateFrom("xs13.dmt");
		bmpAllCards[45] = CreateFrom("xh13.dmt");
		bmpAllCards[46] = CreateFrom("xc13.dmt");
		bmpAllCards[47] = CreateFrom("xd13.dmt");
		bmpAllCards[48] = CreateFrom("xs1.dmt");
		bmpAllCards[49] = CreateFrom("xh1.dmt");
		bmpAllCards[50] = CreateFrom("xc1.dmt");
		bmpAllCards[51] = CreateFrom("xd1.dmt");
		bmpAllCards[52] = CreateFrom("j1.dmt");
		bmpAllCards[53] = CreateFrom("j2.dmt");
	}

	/**
	 * Same slot layout with the face set used when iViewCardIndex is 1; each number's four slots
	 * take the ht, redt, mh and fk prefixes in that order.
	 */
	public void InitBigCardImages()
	{
		bmpAllCards[0] = CreateFrom("ht2.dmt");
		bmpAllCards[1] = CreateFrom("redt2.dmt");
		bmpAllCards[2] = CreateFrom("mh2.dmt");
		bmpAllCards[3] = CreateFrom("fk2.dmt");
		bmpAllCards[4] = CreateFrom("ht3.dmt");
		bmpAllCards[5] = CreateFrom("redt3.dmt");
		bmpAllCards[6] = CreateFrom("mh3.dmt");
		bmpAllCards[7] = CreateFrom("fk3.dmt");
		bmpAllCards[8] = CreateFrom("ht4.dmt");
		bmpAllCards[9] = CreateFrom("redt4.dmt");
		bmpAllCards[10] = CreateFrom("mh4.dmt");
		bmpAllCards[11] = CreateFrom("fk4.dmt");
		bmpAllCards[12] = CreateFrom("ht5.dmt");
		bmpAllCards[13] = CreateFrom("redt5.dmt");
		bmpAllCards[14] = CreateFrom("mh5.dmt");
		bmpAllCards[15] = CreateFrom("fk5.dmt");
		bmpAllCards[16] = CreateFrom("ht6.dmt");
		bmpAllCards[17] = CreateFrom("redt6.dmt");
		bmpAllCards[18] = CreateFrom("mh6.dmt");
		bmpAllCards[19] = CreateFrom("fk6.dmt");
		bmpAllCards[20] = CreateFrom("ht7.dmt");
		bmpAllCards[21] = CreateFrom("redt7.dmt");
		bmpAllCards[22] = CreateFrom("mh7.dmt");
		bmpAllCards[23] = CreateFrom("fk7.dmt");
		bmpAllCards[24] = CreateFrom("ht8.dmt");
		bmpAllCards[25] = CreateFrom("redt8.dmt");
		bmpAllCards[26] = CreateFrom("mh8.dmt");
		bmpAllCards[27] = CreateFrom("fk8.dmt");
		bmpAllCards[28] = CreateFrom("ht9.dmt");
		bmpAllCards[29] = CreateFrom("redt9.dmt");
		bmpAllCards[30] = CreateFrom("mh9.dmt");
		bmpAllCards[31] = CreateFrom("fk9.dmt");
		bmpAllCards[32] = CreateFrom("ht10.dmt");
		bmpAllCards[33] = CreateFrom("redt10.dmt");
		bmpAllCards[34] = CreateFrom("mh10.dmt");
		bmpAllCards[35] = CreateFrom("fk10.dmt");
		bmpAllCards[36] = CreateFrom("ht11.dmt");
		bmpAllCards[37] = CreateFrom("redt11.dmt");
		bmpAllCards[38] = CreateFrom("mh11.dmt");
		bmpAllCards[39] = CreateFrom("fk11.dmt");
		bmpAllCards[40] = CreateFrom("ht12.dmt");
		bmpAllCards[41] = CreateFrom("redt12.dmt");
		bmpAllCards[42] = CreateFrom("mh12.dmt");
		bmpAllCards[43] = CreateFrom("fk12.dmt");
		bmpAllCards[44] = CreateFrom("ht13.dmt");
		bmpAllCards[45] = CreateFrom("redt13.dmt");
		bmpAllCards[46] = CreateFrom("mh13.dmt");
		bmpAllCards[47] = CreateFrom("fk13.dmt");
		bmpAllCards[48] = CreateFrom("ht1.dmt");
		bmpAllCards[49] = CreateFrom("redt1.dmt");
		bmpAllCards[50] = CreateFrom("mh1.dmt");
		bmpAllCards[51] = CreateFrom("fk1.dmt");
		bmpAllCards[52] = CreateFrom("j1.dmt");
		bmpAllCards[53] = CreateFrom("j2.dmt");
	}

	/**
	 * Loads the card back, the Chu, Back and Kou buttons in normal and pressed form, bmpDa, the
	 * four seat badges, the six suit icons and the three light-button states, using the _2 files
	 * that go with the large face set.
	 */
	public void InitBigImages()
	{
		cardBack = CreateFrom("cardback.dmt");
		btnChuPai = CreateFrom("btnchu_2.dmt");
		btnChuPai_down = CreateFrom("btnchu_d_2.dmt");
		btnBack = CreateFrom("btnback_2.dmt");
		btnBack_down = CreateFrom("btnback_d_2.dmt");
		btnKou = CreateFrom("btnkou_2.dmt");
		btnKou_down = CreateFrom("btnkou_d_2.dmt");

		bmpDa = CreateFrom("ddd.dmt");
		bmpUps[0] = CreateFrom("up0_2.dmt");
		bmpUps[1] = CreateFrom("up1_2.dmt");
		bmpUps[2] = CreateFrom("up2_2.dmt");
		bmpUps[3] = CreateFrom("up3_2.dmt");

		bmpHuas[0] = CreateFrom("hua0.dmt");
		bmpHuas[1] = CreateFrom("hua1.dmt");
		bmpHuas[2] = CreateFrom("hua2.dmt");
		bmpHuas[3] = CreateFrom("hua3.dmt");
		bmpHuas[4] = CreateFrom("hua4.dmt");
		bmpHuas[5] = CreateFrom("hua5.dmt");

		bmpHuaBtns1[0] = CreateFrom("anhtxz_2.dmt");
		bmpHuaBtns1[1] = CreateFrom("anrtxz_2.dmt");
		bmpHuaBtns1[2] = CreateFrom("anmhxz_2.dmt");
		bmpHuaBtns1[3] = CreateFrom("anfkxz_2.dmt");
		bmpHuaBtns1[4] = CreateFrom("anxwxz_2.dmt");
		bmpHuaBtns1[5] = CreateFrom("andwxz_2.dmt");

		bmpHuaBtns2[0] = CreateFrom("anhtxz1_2.dmt");
		bmpHuaBtns2[1] = CreateFrom("anrtxz1_2.dmt");
		bmpHuaBtns2[2] = CreateFrom("anmhxz1_2.dmt");
		bmpHuaBtns2[3] = CreateFrom("anfkxz1_2.dmt");
		bmpHuaBtns2[4] = CreateFrom("anxwxz1_2.dmt");
		bmpHuaBtns2[5] = CreateFrom("andwxz1_2.dmt");

		bmpHuaBtns3[0] = CreateFrom("anht_2.dmt");
		bmpHuaBtns3[1] = CreateFrom("anrt_2.dmt");
		bmpHuaBtns3[2] = CreateFrom("anmh_2.dmt");
		bmpHuaBtns3[3] = CreateFrom("anfk_2.dmt");
		bmpHuaBtns3[4] = CreateFrom("anxw_2.dmt");
		bmpHuaBtns3[5] = CreateFrom("andw_2.dmt");
	}

	/**
	 * Loads the same roles as InitBigImages from the files without the _2 suffix; the card back,
	 * bmpDa and suit icons are the same files in both.
	 */
	public void InitSmallImages()
	{
		cardBack = CreateFrom("cardback.dmt");
		btnChuPai = CreateFrom("btnchu.dmt");
		btnChuPai_down = CreateFrom("btnchu_d.dmt");
		btnBack = CreateFrom("btnback.dmt");
		btnBack_down = CreateFrom("btnback_d.dmt");
		btnKou = CreateFrom("btnkou.dmt");
		btnKou_down = CreateFrom("btnkou_d.dmt");

		bmpDa = CreateFrom("ddd.dmt");
		bmpUps[0] = CreateFrom("up0.dmt");
		bmpUps[1] = CreateFrom("up1.dmt");
		bmpUps[2] = CreateFrom("up2.dmt");
		bmpUps[3] = CreateFrom("up3.dmt");

		bmpHuas[0] = CreateFrom("hua0.dmt");
		bmpHuas[1] = CreateFrom("hua1.dmt");
		bmpHuas[2] = CreateFrom("hua2.dmt");
		bmpHuas[3] = CreateFrom("hua3.dmt");
		bmpHuas[4] = CreateFrom("hua4.dmt");
		bmpHuas[5] = CreateFrom("hua5.dmt");

		bmpHuaBtns1[0] = CreateFrom("anhtxz.dmt");
		bmpHuaBtns1[1] = CreateFrom("anrtxz.dmt");
		bmpHuaBtns1[2] = CreateFrom("anmhxz.dmt");
		bmpHuaBtns1[3] = CreateFrom("anfkxz.dmt");
		bmpHuaBtns1[4] = CreateFrom("anxwxz.dmt");
		bmpHuaBtns1[5] = CreateFrom("andwxz.dmt");

		bmpHuaBtns2[0] = CreateFrom("anhtxz1.dmt");
		bmpHuaBtns2[1] = CreateFrom("anrtxz1.dmt");
		bmpHuaBtns2[2] = CreateFrom("anmhxz1.dmt");
		bmpHuaBtns2[3] = CreateFrom("anfkxz1.dmt");
		bmpHuaBtns2[4] = CreateFrom("anxwxz1.dmt");
		bmpHuaBtns2[5] = CreateFrom("andwxz1.dmt");

		bmpHuaBtns3[0] = CreateFrom("anht.dmt");
		bmpHuaBtns3[1] = CreateFrom("anrt.dmt");
		bmpHuaBtns3[2] = CreateFrom("anmh.dmt");
		bmpHuaBtns3[3] = CreateFrom("anfk.dmt");
		bmpHuaBtns3[4] = CreateFrom("anxw.dmt");
		bmpHuaBtns3[5] = CreateFrom("andw.dmt");
	}

	/**
	 * Drops every bitmap reference so InitCardsImages refills from empty; the loop bounds match
	 * the array sizes set in the constructor.
	 */
	public void ClearBmp()
	{
		bitmapbk = null;
		for (int i = 0; i < 54; i++)
		{
			bmpAllCards[i] = null;
		}
		cardBack = null;
		btnChuPai = null;
		btnChuPai_down = null;
		btnBack = null;
		btnKou = null;
		btnBack_down = null;
		btnKou_down = null;
		bmpDa = null;
		for (int i = 0; i < 4; i++)
		{
			bmpUps[i] = null;
		}
		for (int i = 0; i < 6; i++)
		{
			bmpHuas[i] = null;
			bmpHuaBtns1[i] = null;
			bmpHuaBtns2[i] = null;
			bmpHuaBtns3[i] = null;
		}
	}

	/**
	 * Scales all 54 face slots to the current card size; each slot must hold a loaded bitmap,
	 * since each goes to createScaledBitmap.
	 */
	public void ChangeCardBitmaps()
	{
		for (int i = 0; i < 54; i++)
		{
			bmpAllCards[i] = Bitmap.createScaledBitmap(bmpAllCards[i], m_cardWidth, m_cardHeight, true);
		}
	}

	/**
	 * Scales the other images to sizes from SetCanPaint: card back to small-card size, all action
	 * buttons to m_pbtnChuSize, bmpDa to a small-card-width square, seat badges to a card-height
	 * square, suit icons to two thirds of a light button and the light-button states to its full
	 * size. The background is scaled to the surface size once more.
	 */
	public void ChangeBitmap()
	{
		cardBack = Bitmap.createScaledBitmap(cardBack, m_littleWidth, m_littleHeight, true);
		btnChuPai = Bitmap.createScaledBitmap(btnChuPai, m_pbtnChuSize.x, m_pbtnChuSize.y, true);
		btnChuPai_down = Bitmap.createScaledBitmap(btnChuPai_down, m_pbtnChuSize.x, m_pbtnChuSize.y, true);
		btnBack = Bitmap.createScaledBitmap(btnBack, m_pbtnChuSize.x, m_pbtnChuSize.y, true);
		btnKou = Bitmap.createScaledBitmap(btnKou, m_pbtnChuSize.x, m_pbtnChuSize.y, true);
		btnBack_down = Bitmap.createScaledBitmap(btnBack_down, m_pbtnChuSize.x, m_pbtnChuSize.y, true);
		btnKou_down = Bitmap.createScaledBitmap(btnKou_down, m_pbtnChuSize.x, m_pbtnChuSize.y, true);

		bmpDa = Bitmap.createScaledBitmap(bmpDa, m_littleWidth, m_littleWidth, true);
		for (int i = 0; i < 4; i++)
		{
			bmpUps[i] = Bitmap.createScaledBitmap(bmpUps[i], m_cardHeight, m_cardHeight, true);
		}
		for (int i = 0; i < 6; i++)
		{
			bmpHuas[i] = Bitmap.createScaledBitmap(bmpHuas[i], m_pbtnLightSize.x * 2 / 3, m_pbtnLightSize.y * 2 / 3, true);
			bmpHuaBtns1[i] = Bitmap.createScaledBitmap(bmpHuaBtns1[i], m_pbtnLightSize.x, m_pbtnLightSize.y, true);
			bmpHuaBtns2[i] = Bitmap.createScaledBitmap(bmpHuaBtns2[i], m_pbtnLightSize.x, m_pbtnLightSize.y, true);
			bmpHuaBtns3[i] = Bitmap.createScaledBitmap(bmpHuaBtns3[i], m_pbtnLightSize.x, m_pbtnLightSize.y, true);
		}
		bitmapbk = Bitmap.createScaledBitmap(bitmapbk, m_yright, m_ybottom, true);
	}

	/**
	 * Full image reload: ReadBase refreshes the hand, ClearBmp empties the slots, then the
	 * background and the face set picked by iViewCardIndex (1 large, 0 x-prefixed, anything else
	 * default) load, each followed by its scaling pass. createScaledBitmap rejects zero sizes, so
	 * SetCanPaint must have run with a non-empty rectangle.
	 */
	public void InitCardsImages()
	{
		ReadBase();

		ClearBmp();
		InitCardsImageChu();
		switch (MainUI.uiinstance.Lemon.iViewCardIndex)
		{
			case 1:
				InitBigCardImages();
				ChangeCardBitmaps();
				InitBigImages();
				ChangeBitmap();
				break;
			case 0:
				InitOldCardImages();
				ChangeCardBitmaps();
				InitSmallImages();
				ChangeBitmap();
				break;
			default:
				InitSmallCardImages();
				ChangeCardBitmaps();
				InitSmallImages();
				ChangeBitmap();
				break;
		}
	}

	/**
	 * Draws face slot iCard (0 to 53) unscaled with its top-left corner at x, y.
	 */
	public void PaintACard(Canvas canvas, int iCard, int x, int y)
	{
		canvas.drawBitmap(bmpAllCards[iCard], x, y, null);
	}

	public void PaintBackCard(Canvas canvas, int x, int y)
	{
		canvas.drawBitmap(cardBack, x, y, null);
	}

	/**
	 * Frame order: background, ReadBase, both own rows and the opponents' backs, then state
	 * extras, then the info overlays once a zhuang seat 0 to 3 exists. Later draws cover earlier
	 * ones, so buttons and played cards sit over the hand.
	 */
	public void Paint(Canvas canvas)
	{
		canvas.drawBitmap(bitmapbk, 0, 0, null);
		// Refreshed every frame because PaintBase draws the rows straight from m_Cards and the row
		// split.
		ReadBase();//读基本数据

		PaintBase(canvas);

		int statusT = MainUI.uiinstance.GetState();
		switch (statusT)
		{
			// Both states show the lit seat's light card and the six light buttons.
			case MainUI.ES_PutPoker:
			case MainUI.ES_CheckLight://可以亮或者反主
				PaintLightAll(canvas);//画亮主
				PaintLightButtons(canvas);//画叫主按钮		
				break;

			case MainUI.ES_ViewDi8://显示底牌
				MainUI.uiinstance.GetDiCards(m_DiCards);
				PaintLightAll(canvas);//画亮主
				{
					// Eight bottom cards at half-card pitch, centred across the inner width, e.g.
					// card width 168 gives pitch 84 and x (1540 - 168 - 588) / 2 = 392. y centres
					// a block 2.5 cards high in the inner height and then drops half a card, e.g.
					// (875 - 432) / 2 + 86 = 307.
					int xspacetmp = m_cardWidth / minCha;
					int displaybeginx = ((m_right - m_left) - m_cardWidth - (8 - 1) * xspacetmp) / 2;
					int displaybetinty = (m_bottom - m_top);
					displaybetinty = displaybetinty - m_cardHeight * 5 / 2;
					displaybetinty = displaybetinty / 2;
					displaybetinty = displaybetinty + m_cardHeight / 2;
					PaintAPeoplePokerListOther(canvas, m_DiCards, 0, 8, displaybeginx, displaybetinty, xspacetmp);
				}
				break;

			case MainUI.ES_WaitingKou:
				// Pressed image while m_downButton is 8, which PutDown sets for a press inside the
				// Kou button.
				if (m_downButton == 8)
				{
					canvas.drawBitmap(btnKou_down, m_pbtnKou.x, m_pbtnKou.y, null);
				}
				else
				{
					canvas.drawBitmap(btnKou, m_pbtnKou.x, m_pbtnKou.y, null);
				}
				break;

			case MainUI.ES_PKing:
			{
				// Size of the first play this trick; every seat's row is centred using this count,
				// e.g. 3 cards at pitch 84 give width 168 + 168 = 336, so the row starts 168 left
				// of the anchor.
				int irsc = MainUI.uiinstance.GetFirstChuPockerSize();
				if (irsc > 0)
				{
					int xspace = m_cardWidth / minCha;

					PaintCurChu(canvas, 2, m_ChuPoint[2].x - (m_cardWidth + (irsc - 1) * xspace) / 2, m_ChuPoint[2].y, xspace);
					PaintCurChu(canvas, 1, m_ChuPoint[1].x - (m_cardWidth + (irsc - 1) * xspace) / 2, m_ChuPoint[1].y, xspace);
					PaintCurChu(canvas, 3, m_ChuPoint[3].x - (m_cardWidth + (irsc - 1) * xspace) / 2, m_ChuPoint[3].y, xspace);
					PaintCurChu(canvas, 0, m_ChuPoint[0].x - (m_cardWidth + (irsc - 1) * xspace) / 2, m_ChuPoint[0].y, xspace);
					for (int i = 0; i < 4; i++)
					{
						if (MainUI.uiinstance.GetCurBitPeopleIndex() == i)
						{
							// bmpDa goes at the anchor's x, lined up with the bottom of a full
							// card, for the seat GetCurBitPeopleIndex returns.
							canvas.drawBitmap(bmpDa,m_ChuPoint[i].x,m_ChuPoint[i].y+m_cardHeight-m_littleHeight,null);
						}
						// Buttons are drawn once, on the own-seat pass, and only while IsWaiting
						// is true.
						if (MainUI.uiinstance.IsWaiting() && i == 0)
						{
							// With ishand set the two images swap places: the Back image sits at
							// m_pbtnChu and the Chu image at m_pbtnBack, and PutUp swaps the
							// actions the same way. 7 and 6 are the press codes for those two
							// regions.
							if (MainUI.uiinstance.Lemon.ishand)
							{
								if (m_downButton == 7)
								{
									canvas.drawBitmap(btnBack_down, m_pbtnChu.x, m_pbtnChu.y, null);
								}
								else
								{
									canvas.drawBitmap(btnBack, m_pbtnChu.x, m_pbtnChu.y, null);
								}
								if (m_downButton == 6)
								{
									canvas.drawBitmap(btnChuPai_down, m_pbtnBack.x, m_pbtnBack.y, null);
								}
								else
								{
									canvas.drawBitmap(btnChuPai, m_pbtnBack.x, m_pbtnBack.y, null);
								}
							}

							if (!MainUI.uiinstance.Lemon.ishand)
							{
								if (m_downButton == 7)
								{
									canvas.drawBitmap(btnChuPai_down, m_pbtnChu.x, m_pbtnChu.y, null);
								}
								else
								{
									canvas.drawBitmap(btnChuPai, m_pbtnChu.x, m_pbtnChu.y, null);
								}
								if (m_downButton == 6)
								{
									canvas.drawBitmap(btnBack_down, m_pbtnBack.x, m_pbtnBack.y, null);
								}
								else
								{
									canvas.drawBitmap(btnBack, m_pbtnBack.x, m_pbtnBack.y, null);
								}
							}
						}
					}
				}
				else
				{
					// Nothing played yet this trick: the same two buttons are drawn, here without
					// the IsWaiting check and with no played rows.
					if (MainUI.uiinstance.Lemon.ishand)
					{
						if (m_downButton == 7)
						{
							canvas.drawBitmap(btnBack_down, m_pbtnChu.x, m_pbtnChu.y, null);
						}
						else
						{
							canvas.drawBitmap(btnBack, m_pbtnChu.x, m_pbtnChu.y, null);
						}
						if (m_downButton == 6)
						{
							canvas.drawBitmap(btnChuPai_down, m_pbtnBack.x, m_pbtnBack.y, null);
						}
						else
						{
							canvas.drawBitmap(btnChuPai, m_pbtnBack.x, m_pbtnBack.y, null);
						}
					}
					if (!MainUI.uiinstance.Lemon.ishand)
					{
						if (m_downButton == 7)
						{
							canvas.drawBitmap(btnChuPai_down, m_pbtnChu.x, m_pbtnChu.y, null);
						}
						else
						{
							canvas.drawBitmap(btnChuPai, m_pbtnChu.x, m_pbtnChu.y, null);
						}
						if (m_downButton == 6)
						{
							canvas.drawBitmap(btnBack_down, m_pbtnBack.x, m_pbtnBack.y, null);
						}
						else
						{
							canvas.drawBitmap(btnBack, m_pbtnBack.x, m_pbtnBack.y, null);
						}
					}
				}
				break;
			}


			case MainUI.ES_ViewScore:
			{
				// Shows the bottom cards where ES_ViewDi8 puts them, the current trick's rows, and
				// only the Chu image at m_pbtnChu.
				MainUI.uiinstance.GetDiCards(m_DiCards);
				int xspacetmp = m_cardWidth / minCha;
				int displaybeginx = ((m_right - m_left) - m_cardWidth - (8 - 1) * xspacetmp) / 2;
				int displaybetinty = (m_bottom - m_top);
				displaybetinty = displaybetinty - m_cardHeight * 5 / 2;
				displaybetinty = displaybetinty / 2;
				displaybetinty = displaybetinty + m_cardHeight / 2;
				PaintAPeoplePokerListOther(canvas, m_DiCards, 0, 8, displaybeginx, displaybetinty, xspacetmp);
				int irsc = MainUI.uiinstance.GetFirstChuPockerSize();
				if (irsc > 0)
				{
					int xspace = m_cardWidth / minCha;
					for (int i = 0; i < 4; i++)
					{
						PaintCurChu(canvas, i, m_ChuPoint[i].x - (m_cardWidth + (irsc - 1) * xspace) / 2, m_ChuPoint[i].y, xspace);
						if (MainUI.uiinstance.GetCurBitPeopleIndex() == i)
						{
							canvas.drawBitmap(bmpDa,m_ChuPoint[i].x,m_ChuPoint[i].y+m_cardHeight-m_littleHeight,null);
						}
						if (MainUI.uiinstance.IsWaiting() && i == 0)
						{
							if (m_downButton == 7)
							{
								canvas.drawBitmap(btnChuPai_down, m_pbtnChu.x, m_pbtnChu.y, null);
							}
							else
							{
								canvas.drawBitmap(btnChuPai, m_pbtnChu.x, m_pbtnChu.y, null);
							}
						}
					}
				}
			}
			break;

			case MainUI.ES_ViewLast:
			{
				int xspace = m_cardWidth / minCha;//牌间隔的大小
				int irsc = MainUI.uiinstance.GetBakFirstChuPockerSize();//备份的第一个出牌玩家出的牌的数量
				// Cards are drawn at full size, so the width is too.
				int width = m_cardWidth + (irsc - 1) * xspace;//总宽度

				PaintBakCurChu(canvas, 2, m_ChuPoint[2].x - width / 2, m_ChuPoint[2].y, xspace);//对面
				PaintBakCurChu(canvas, 1, m_ChuPoint[1].x - width / 2, m_ChuPoint[1].y, xspace);//右手边
				PaintBakCurChu(canvas, 3, m_ChuPoint[3].x - width / 2, m_ChuPoint[3].y, xspace);//左手边
				PaintBakCurChu(canvas, 0, m_ChuPoint[0].x - width / 2, m_ChuPoint[0].y, xspace);//自己
			}
			break;
		}
		// The overlays need a zhuang seat 0 to 3. Call order matters: PaintViewLight sets no text
		// size and uses the one PaintMessage leaves on pgpaint.
		int iZhu=MainUI.uiinstance.GetZhuangIndex();
		if(iZhu>=0&&iZhu<=3)
		{
			PaintUpView(canvas);
			PaintMessage(canvas);
			PaintViewLight(canvas);
		}
	}

	/**
	 * Each button shows one of three images: bmpHuaBtns2 while pressed (m_downButton equals its
	 * index), bmpHuaBtns1 when IsPeople0CanLight allows it, bmpHuaBtns3 otherwise.
	 */
	void PaintLightButtons(Canvas canvas)
	{
		for (int i = 0; i < 6; i++)
		{
			if (MainUI.uiinstance.IsPeople0CanLight(i))
			{
				if (m_downButton == i)
				{
					canvas.drawBitmap(bmpHuaBtns2[i], m_pbtnLights[i].x, m_pbtnLights[i].y, null);
				}
				else
				{
					canvas.drawBitmap(bmpHuaBtns1[i], m_pbtnLights[i].x, m_pbtnLights[i].y, null);
				}
			}
			else 
			{
				canvas.drawBitmap(bmpHuaBtns3[i], m_pbtnLights[i].x, m_pbtnLights[i].y, null);
			}
		}
	}

	/**
	 * Draws the zhuang seat's badge near the top right and labels around its centre: the GetUpNum1
	 * text to the left and right, the GetUpNum0 text below and above. Text is a quarter card high,
	 * and getTextBounds widths centre or offset each label by its own size.
	 */
	void PaintUpView(Canvas canvas)
	{
		int m=m_cardHeight/4;
		int x=m_right-m_littleWidth*4/3-m_cardHeight;
		int y=m_top*2;
		int iZhu=MainUI.uiinstance.GetZhuangIndex();
		if(iZhu<0||iZhu>3){return;}
		canvas.drawBitmap(bmpUps[iZhu],x,y,null);
		x+=m_cardHeight/2;
		y+=m_cardHeight/2;
		String str1=GetViewUpString(MainUI.uiinstance.GetUpNum0());
		String str2=GetViewUpString(MainUI.uiinstance.GetUpNum1());
		pgpaint.setTextSize(m);
		pgpaint.setColor(0xff000000);
		pgpaint.setFakeBoldText(true);
		Rect re=new Rect();
		pgpaint.getTextBounds(str2, 0, str2.length(), re);
		canvas.drawText(str2,x-(re.right-re.left+1)-m*9/10,y+(re.bottom-re.top)/2,pgpaint);
		canvas.drawText(str2,x+m*9/10,y+(re.bottom-re.top)/2,pgpaint);
		re=new Rect();
		pgpaint.getTextBounds(str1, 0, str1.length(), re);
		canvas.drawText(str1,x-(re.right-re.left+1)/2,y+(re.bottom-re.top)+m*2/3,pgpaint);
		canvas.drawText(str1,x-(re.right-re.left+1)/2,y-(re.bottom-re.top),pgpaint);
	}
	/**
	 * Writes the lit seat's direction (0 down, 1 right, 2 up, 3 left) after the label, then draws
	 * one suit icon above the text, or two half a light button apart when IsLightDouble is true.
	 */
	void PaintViewLight(Canvas canvas)
	{
		int iLightIndex=MainUI.uiinstance.GetLightPeopleIndex();
		if(iLightIndex<0||iLightIndex>3){return;}
		int x=m_left+m_littleWidth+5;
		int y=m_selfPokersTopUp-m_littleHeight*2/3;
		String str="亮主:";
		switch(iLightIndex)
		{
		case 0:str+="下";break;
		case 1:str+="右";break;
		case 2:str+="上";break;
		case 3:str+="左";break;
		}
		pgpaint.setColor(0xffffffff);
		pgpaint.setFakeBoldText(true);
		canvas.drawText(str,x,y,pgpaint);
		int iHuaIndex=MainUI.uiinstance.GetLightHuaIndex();
		canvas.drawBitmap(bmpHuas[iHuaIndex],x,y-this.m_pbtnLightSize.y,null);
		if(MainUI.uiinstance.IsLightDouble())
		{
			canvas.drawBitmap(bmpHuas[iHuaIndex],x+this.m_pbtnLightSize.x/2,y-this.m_pbtnLightSize.y,null);
		}
	}
	/**
	 * Shows GetScore left of the right edge at the height of the light label; size 22 is set first
	 * but a quarter card height replaces it before drawing.
	 */
	void PaintMessage(Canvas canvas)
	{
		int iZhu=MainUI.uiinstance.GetZhuangIndex();
		if(iZhu<0||iZhu>3){return;}
		pgpaint.setTextSize(22);
		pgpaint.setColor(0xffffffff);
		int x=m_right-m_littleWidth-m_cardHeight;
		int y=m_selfPokersTopUp-m_littleHeight*2/3;
		String str="得分:"+MainUI.uiinstance.GetScore();
		int m=m_cardHeight/4;
		pgpaint.setTextSize(m);
		pgpaint.setColor(0xffffffff);
		pgpaint.setFakeBoldText(true);
		canvas.drawText(str,x,y,pgpaint);
	}
	/**
	 * Level labels: below 11 the number itself, 11 to 14 give J, Q, K and A, and any other value
	 * of 11 or more gives 2. Example: 10 gives "10", 12 gives "Q", 15 gives "2".
	 */
	String GetViewUpString(int iLevel)
	{
		if(iLevel<11)
		{
			return Integer.toString(iLevel);
		}
		String result="2";
		switch(iLevel)
		{
		case 11:result="J";break;
		case 12:result="Q";break;
		case 13:result="K";break;
		case 14:result="A";break;
		}
		return result;
	}

	/**
	 * Fetches seat iIndex's current play into the shared m_chuCards buffer and draws the returned
	 * count; the next call overwrites the buffer, so each row is drawn before the next fetch.
	 */
	void PaintCurChu(Canvas canvas, int iIndex, int xbegin, int ytop, int xspace)
	{
		int iCount = MainUI.uiinstance.GetChuCards(iIndex, m_chuCards);
		PaintAPeoplePokerListOther(canvas, m_chuCards, 0, iCount, xbegin, ytop, xspace);
	}

	/**
	 * Same as PaintCurChu but reads the backed-up trick, for ES_ViewLast.
	 */
	void PaintBakCurChu(Canvas canvas, int iIndex, int xbegin, int ytop, int xspace)
	{
		int iCount = MainUI.uiinstance.GetBakChuCards(iIndex, m_chuCards);
		PaintAPeoplePokerListOther(canvas, m_chuCards, 0, iCount, xbegin, ytop, xspace);
	}

	void PaintLightAll(Canvas canvas)
	{
		for (int i = 0; i < 4; i++)
		{
			PaintLight(canvas, i, m_LightPoint[i].x, m_LightPoint[i].y);
		}
	}

	/**
	 * Seats other than the lit one return at once; the lit seat gets the light card at its anchor,
	 * plus a copy a third of a card to the right when IsLightDouble is true.
	 */
	void PaintLight(Canvas canvas, int iPeopleIndex, int dx, int dy)
	{
		if (iPeopleIndex != MainUI.uiinstance.GetLightPeopleIndex()){return;}
		int iCardIndex=MainUI.uiinstance.GetImgIndex(MainUI.uiinstance.GetCurLightZhuCard());
		PaintACard(canvas,iCardIndex,dx,dy);
		if (MainUI.uiinstance.IsLightDouble())
		{
			PaintACard(canvas, iCardIndex, dx + m_cardWidth / 3, dy);
		}
	}

	/**
	 * Lays out the own hand in up to two rows plus the three opponents' backs. Row pitch is the
	 * inner width minus one card shared among the gaps and capped at two thirds of a card.
	 * Example: 12 cards, width 1540, card 168: 1372 / 11 = 124 capped to 112, leftover 1372 - 1232
	 * = 140, so the row starts at 70 + 30 = 100.
	 */
	void PaintBase(Canvas canvas)
	{
		int xspacetmp = this.m_cardWidth * 2 / 3;
		m_selfPokersTopUp = (int) (m_bottom - m_cardHeight * 1.7);
		if (m_viewTopCount > 0)
		{
			if (1 == m_viewTopCount)
			{
				m_selfPokersSkipUp = m_cardWidth;
			}
			else
			{
				m_selfPokersSkipUp = (m_right - m_left - m_cardWidth) / (m_viewTopCount - 1);
			}
			if (m_selfPokersSkipUp > xspacetmp)
			{
				m_selfPokersSkipUp = xspacetmp;
			}
			int displaytotalx = (m_right - m_left - m_cardWidth) - (m_viewTopCount - 1) * m_selfPokersSkipUp;
			m_selfPokersLeftUp = displaytotalx / 2 + m_left;
			PaintAPeoplePokerList0(canvas, m_Cards, 0, m_viewTopCount, m_selfPokersLeftUp, m_selfPokersTopUp, m_selfPokersSkipUp);
		}
		else
		{
			// A negative count is reset to zero, so the lower row starts at index 0.
			m_viewTopCount = 0;
		}

		// Lower row sits one card height above the inner bottom and holds m_Cards from
		// m_viewTopCount for m_viewBottomCount cards.
		m_selfPokersTopDown = m_bottom - m_cardHeight;//比较低
		if (1 == m_viewBottomCount)
		{
			m_selfPokersSkipDown = m_cardWidth;
		}
		else
		{
			m_selfPokersSkipDown = (m_right - m_left - m_cardWidth) / (m_viewBottomCount - 1);
		}
		if (m_selfPokersSkipDown > xspacetmp)
		{
			m_selfPokersSkipDown = xspacetmp;
		}//最大重叠大小超过这个就置为这个值
		int displaytotalx = 0;
		displaytotalx = (m_right - m_left - m_cardWidth) - (m_viewBottomCount - 1) * m_selfPokersSkipDown;//剩余x的大小
		m_selfPokersLeftDown = displaytotalx / 2 + m_left;//在剩余x的大小中的x开始位置
		PaintAPeoplePokerList0(canvas, m_Cards, m_viewTopCount, m_viewBottomCount, m_selfPokersLeftDown, m_selfPokersTopDown
		, m_selfPokersSkipDown);
		// Seat 2's backs use a pitch made for 24 cards over the width less two fifths and one
		// small card, and the row start is centred for 24 whatever the real count; e.g. width 1540
		// gives pitch 33 starting at 341.
		int xs=(this.m_right-this.m_left)/5;
		int displaytotalxLeft=(this.m_right-this.m_left)-this.m_littleWidth-2*xs;

		int cscount=24;//按24张牌计算间隔
		xspacetmp =displaytotalxLeft/cscount;
		PaintLittlePeoplePoker(canvas, 2, 
				((this.m_right-this.m_left)-this.m_littleWidth-xspacetmp*cscount)/2+this.m_left, 
				this.m_top, xspacetmp);

		// Side seats stack downward from below the top margin and one small card, spreading 24
		// cards over two thirds of the space above the upper row; e.g. (595 - 15) * 2 / 3 = 386
		// and (386 - 129) / 24 = 10 pixels per card. Seat 3 is at the left edge, seat 1 at the
		// right.
		int yspacetmp=(m_selfPokersTopUp-this.m_top)*2/3;
		yspacetmp=(yspacetmp-m_littleHeight)/cscount;
		PaintShuPeoplePoker(canvas,3,m_left,this.m_top+this.m_littleHeight,yspacetmp);
		PaintShuPeoplePoker(canvas,1,
				this.m_right-this.m_littleWidth,
				this.m_top+this.m_littleHeight,yspacetmp);
		int m=m_cardHeight/4;
		paint.setTextSize(m);
		// The score label sits just above whichever own row is highest.
		if(this.m_viewTopCount>0)
		{
			canvas.drawText("积分:"+MainUI.uiinstance.m_Score,this.m_left,this.m_selfPokersTopUp-2, paint);
		}
		else
		{
			canvas.drawText("积分:"+MainUI.uiinstance.m_Score,this.m_left,m_selfPokersTopDown-2, paint);
		}
	}

	/**
	 * Draws a seat's count of backs in a row from the given point, moving right by xSpace, so each
	 * back covers part of the one before.
	 */
	void PaintLittlePeoplePoker(Canvas canvas, int iPeopleIndex, int xEnd, int yEnd, int xSpace)
	{
		int iCardCount = MainUI.uiinstance.GetCardCount(iPeopleIndex);
		for (int i = 0; i < iCardCount; i++)
		{
			PaintBackCard(canvas, xEnd, yEnd);
			xEnd += xSpace;
		}
	}

	/**
	 * Vertical form of PaintLittlePeoplePoker, moving down by ySpace per card.
	 */
	void PaintShuPeoplePoker(Canvas canvas,int iPeopleIndex,int xEnd,int yEnd,int ySpace)
	{
		int iCardCount=MainUI.uiinstance.GetCardCount(iPeopleIndex);
		for(int i=0;i<iCardCount;i++)
		{
			PaintBackCard(canvas, xEnd, yEnd);
			yEnd+=ySpace;
		}
	}

	/**
	 * Own hand as card codes filled by GetCards; PaintBase rows, CheckSelIndex and
	 * ReadSelCardToSelList all use positions in it.
	 */
	byte m_Cards[] = new byte[36];//牌数组
	/**
	 * Group counts filled by GetCards; ComputeTopBottomCount sums only the first four.
	 */
	int m_CardCounts[] = new int[5];//牌数量数组
	private void ReadBase()
	{
		MainUI.uiinstance.GetCards(m_Cards, m_CardCounts);
		ComputeTopBottomCount();
	}

	/**
	 * Splits the own hand into rows. Under 16 cards all go in the bottom row. Otherwise the
	 * cumulative first four group counts are tried as the split and the one nearest half wins, an
	 * earlier one keeping ties. Example: 25 cards in groups 7, 6, 5, 7: sums 7, 13, 18, 25 give
	 * distances 11, 1, 11, 25, so 13 on top and 12 below.
	 */
	private void ComputeTopBottomCount()
	{
		int count = MainUI.uiinstance.GetCardCount(0);
		if (count < 16)
		{
			this.m_viewTopCount = 0;
			m_viewBottomCount = count;
			return;
		}
		int tmpi = 0;
		int displayindex = 0;
		// 按花色分组累加，取最接近一半的位置分上下两行
		for (int i = 0; i < 4; i++)
		{
			displayindex += m_CardCounts[i];
			if (Math.abs(count - displayindex * 2) < Math.abs(count - tmpi * 2))
			{
				tmpi = displayindex;
			}
		}
		this.m_viewTopCount = tmpi;//顶部玩家牌数
		m_viewBottomCount = count - tmpi;//底部玩家牌数
	}

	/**
	 * Draws iCount cards starting at cards[iStart]. Selected cards are raised by m_SelHeight. Ids
	 * below 0 are skipped but still advance x. Returns the x just past the last slot.
	 */
	int PaintAPeoplePokerList0(Canvas canvas, byte[] cards, 
	                           int iStart, int iCount, int x, int y, int xSpace)
	{
		for (int i = 0; i < iCount; i++)
		{
			int id = MainUI.uiinstance.GetImgIndex(cards[i + iStart]);
			if (id > -1)
			{
				if (IsInSel(i + iStart))
				{
					PaintACard(canvas, id, x, y - m_SelHeight);
				}
				else
				{
					PaintACard(canvas, id, x, y);
				}
			}
			x += xSpace;
			// Each position listed in m_dragSel gets a translucent grey card-size overlay; x is
			// already advanced, so x - xSpace is this card's left edge, and a raised card gets a
			// raised overlay.
			for (int index : MainUI.uiinstance.m_panelView.m_dragSel)
			{
				if (i + iStart == index)
				{
					paint2.setStrokeWidth(50);
					if (iCount - 1 == index - iStart)
					{
						int a;
						if (IsInSel(i + iStart))
						{
							a = y - m_SelHeight;
						}
						else
						{
							a = y;
						}
						RectF rf = new RectF(x - xSpace, a, x - xSpace + m_cardWidth, a + m_cardHeight);
						paint2.setStyle(Paint.Style.FILL);
						paint2.setARGB(200, 128, 138, 135);
						canvas.drawRect(rf, paint2);
					}
					else
					{
						int a;
						if (IsInSel(i + iStart))
						{
							a = y - m_SelHeight;
						}
						else
						{
							a = y;
						}
						RectF rf = new RectF(x - xSpace, a, x - xSpace + m_cardWidth, a + m_cardHeight);
						paint2.setStyle(Paint.Style.FILL);
						paint2.setARGB(200, 128, 138, 135);
						canvas.drawRect(rf, paint2);
					}
				}
			}
		}
		return x;
	}

	/**
	 * Draws cards flat with no selection or drag overlay; a negative image id leaves its slot
	 * empty but still moves x. Returns the x after the last slot.
	 */
	int PaintAPeoplePokerListOther(Canvas canvas, byte[] cards, int iStart, int iCount, int x, int y, int xSpace)
	{
		for (int i = 0; i < iCount; i++)
		{
			int id = MainUI.uiinstance.GetImgIndex(cards[i + iStart]);
			if (id > -1)
			{
				PaintACard(canvas, id, x, y);
			}
			x += xSpace;
		}
		return x;
	}

	/**
	 * On the start screen (iBgIndex -1) only a start region reacts. In play, a press only sets
	 * m_downButton for the pressed image and asks for a redraw; the actions run in PutUp.
	 */
	void PutDown(float x, float y)
	{
		// Rates are relative to the full surface size, so the start region scales with the screen;
		// e.g. x 800 on a 1600 surface is 0.5, inside the 0.4 to 0.59 band.
		float xRate = x / this.m_yright;
		float yRate = y / this.m_ybottom;
		if (MainUI.uiinstance.Lemon.iBgIndex == -1)
		{
            if (xRate > 0.4&&xRate < 0.59)
			{
				if (yRate > 0.8&&yRate < 0.97)
				{
					// A tap before sign-in only asks for sign-in; after it, isBegingGame lets the
					// start sequence run once.
					if (!MainUI.uiinstance.IsLogin)
					{
						MainUI.uiinstance.signIn();
						return;
					}
					if (!MainUI.uiinstance.isBegingGame)
					{
						MainUI.uiinstance.isBegingGame = true;

						MainUI.isbeginclick = true;

						//读取音效
						MainUI.uiinstance.Lemon.LoadVoice();
						// Card images load here when the game starts, after the sounds and before
						// Goon and the first Play call.
						MainUI.uiinstance.m_panelView.m_Paint.InitCardsImages();
						MainUI.uiinstance.m_btnNew.setVisibility(View.GONE);
						MainUI.uiinstance.m_panelView.Goon();
						MainUI.uiinstance.Lemon.Play(1);
                        // The call below runs only when the stored ysxy flag in the
                        // MainUI.StrPublishID preferences is true; a missing key counts as false.
                        SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);
                        boolean ysxysate = settings.getBoolean("ysxy", false);
                        Log.i("", "ysxysate" + ysxysate);
                        if (ysxysate) {
                            MainUI.uiinstance.huaweiAd();
                        }
					}
				}
			}
			return;
		}
        int statusT = MainUI.uiinstance.GetState();
        switch (statusT) {
            case MainUI.ES_PutPoker:
            case MainUI.ES_CheckLight: {
                // Light button i sets m_downButton to i; bounds are strict, so a touch on an edge
                // pixel misses.
                for (int i = 0; i < 6; i++) {
                    if (x > m_pbtnLights[i].x && x < m_pbtnLights[i].x + m_pbtnLightSize.x &&
                            y > m_pbtnLights[i].y && y < m_pbtnLights[i].y + m_pbtnLightSize.y) {
                        m_downButton = i;
                        MainUI.uiinstance.m_panelView.invalidate();
                    }
                }
            }
            break;

            case MainUI.ES_WaitingKou: {
                if (x > m_pbtnKou.x && x < m_pbtnKou.x + m_pbtnChuSize.x &&
                        y > m_pbtnKou.y && y < m_pbtnKou.y + m_pbtnChuSize.y) {
                    m_downButton = 8;
                    MainUI.uiinstance.m_panelView.invalidate();
                }
                // Drag checking runs after the button test; when CheckDrag returns true the view
                // redraws and the handler returns.
                if (MainUI.uiinstance.m_panelView.CheckDrag(x, y)) {
                    MainUI.uiinstance.m_panelView.invalidate();
                    return;
                }
            }
            break;
            case MainUI.ES_PKing: {
                if (x > m_pbtnBack.x && x < m_pbtnBack.x + m_pbtnChuSize.x &&
                        y > m_pbtnBack.y && y < m_pbtnBack.y + m_pbtnChuSize.y) {
                    // 6 marks the m_pbtnBack region and 7 the m_pbtnChu region, whichever image
                    // ishand puts there.
                    m_downButton = 6;
                    MainUI.uiinstance.m_panelView.invalidate();
                }
                if (x > m_pbtnChu.x && x < m_pbtnChu.x + m_pbtnChuSize.x &&
                        y > m_pbtnChu.y && y < m_pbtnChu.y + m_pbtnChuSize.y) {
                    m_downButton = 7;
                    MainUI.uiinstance.m_panelView.invalidate();
                }

                if (MainUI.uiinstance.m_panelView.CheckDrag(x, y)) {
                    MainUI.uiinstance.m_panelView.invalidate();
                    return;
                }
            }
            break;
        }
    }

    /**
     * Clears the pressed mark, settles any drag selection, then runs the action of the button
     * under the release point for the current state. Every path returns false.
     */
    boolean PutUp(float x, float y)
    {
        m_downButton = -1;
        if(MainUI.uiinstance.m_panelView.m_dragSel.size()>0)
        {
            // If every dragged position was already selected the drag toggles them off through
            // CheckSelIndex; otherwise each goes to AddToSelIndex. m_dragSel is then cleared so
            // the next drag starts empty.
            if(MainUI.uiinstance.m_panelView.isDragAllInSel())
            {
                for (int index : MainUI.uiinstance.m_panelView.m_dragSel)
                {
                    CheckSelIndex(index);
                }
            }
            else {
                for (int index : MainUI.uiinstance.m_panelView.m_dragSel)
                {
                    MainUI.uiinstance.m_panelView.AddToSelIndex(index);
                }
            }
            MainUI.uiinstance.m_panelView.m_dragSel.clear();
            MainUI.uiinstance.m_panelView.invalidate();
        }
        int statusT = MainUI.uiinstance.GetState();
        switch (statusT)
        {
            case MainUI.ES_PutPoker:
            case MainUI.ES_CheckLight:
                for (int i = 0; i < 6; i++)
                {
                    // Release on light button i plays sound 3 and passes i to UserLight.
                    if (x > m_pbtnLights[i].x && x < m_pbtnLights[i].x + m_pbtnLightSize.x &&
                            y > m_pbtnLights[i].y && y < m_pbtnLights[i].y + m_pbtnLightSize.y)
                    {
                        MainUI.uiinstance.Lemon.Play(3);
                        MainUI.uiinstance.UserLight(i);
                        MainUI.uiinstance.m_panelView.invalidate();
                        return false;
                    }
                }
                break;
            case MainUI.ES_WaitingKou:
                if (x > m_pbtnKou.x && x < m_pbtnKou.x + m_pbtnChuSize.x &&
                        y > m_pbtnKou.y && y < m_pbtnKou.y + m_pbtnChuSize.y)
                {
                    MainUI.uiinstance.Lemon.Play(3);
                    MainUI.uiinstance.m_panelView.ChuButtonClick();
                    return false;
                }
                break;
            case MainUI.ES_PKing:
                // Actions here need IsWaiting. The region showing the Chu image calls
                // ChuButtonClick and the other switches to ES_ViewLast and starts timer 3, so the
                // mapping swaps with ishand just as Paint swaps the images.
                if (MainUI.uiinstance.IsWaiting())
                {
                    if (x > m_pbtnBack.x && x < m_pbtnBack.x + m_pbtnChuSize.x &&
                            y > m_pbtnBack.y && y < m_pbtnBack.y + m_pbtnChuSize.y)
                    {
                        if (MainUI.uiinstance.Lemon.ishand)
                        {
                            MainUI.uiinstance.Lemon.Play(3);
                            MainUI.uiinstance.m_panelView.ChuButtonClick();
                        }
                        else
                        {
                            MainUI.uiinstance.Lemon.Play(3);
                            MainUI.uiinstance.SetState(MainUI.ES_ViewLast);
                            MainUI.uiinstance.m_panelView.invalidate();
                            MainUI.uiinstance.m_panelView.StartTimer3();
                        }
                        return false;
                    }
                    if (x > m_pbtnChu.x && x < m_pbtnChu.x + m_pbtnChuSize.x &&
                            y > m_pbtnChu.y && y < m_pbtnChu.y + m_pbtnChuSize.y)
                    {
                        if (MainUI.uiinstance.Lemon.ishand)
                        {
                            MainUI.uiinstance.Lemon.Play(3);
                            MainUI.uiinstance.SetState(MainUI.ES_ViewLast);
                            MainUI.uiinstance.m_panelView.invalidate();
                            MainUI.uiinstance.m_panelView.StartTimer3();
                        }
                        else
                        {
                            MainUI.uiinstance.Lemon.Play(3);
                            MainUI.uiinstance.m_panelView.ChuButtonClick();
                        }
                        return false;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Own hand layout: left x, top y, pitch and card count of the upper and lower rows. Counts
     * come from ComputeTopBottomCount; the positions are recomputed in PaintBase every frame.
     */
    int m_selfPokersLeftUp;
    int m_selfPokersTopUp = 0;
    int m_selfPokersSkipUp;
    int m_viewTopCount = 0;
    int m_selfPokersLeftDown;
    int m_selfPokersTopDown = 0;
    int m_selfPokersSkipDown;
    int m_viewBottomCount = 0;
    /**
     * Buffer sizes: 36 hand cards, 10 for the bottom cards, 25 for played and selected cards, and
     * 54 face slots. The index loops in ClearBmp and ChangeCardBitmaps rely on these sizes.
     */
    public CardPanelPaint()
    {
        // paint draws white bold score text at size 30 until PaintBase sets a quarter card height;
        // paint2 and pgpaint are set up where they draw.
        paint2 = new Paint();
        pgpaint = new Paint();
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(30);

        m_Cards = new byte[36];
        m_CardCounts = new int[5];
        m_DiCards = new byte[10];
        m_chuCards = new byte[MAX_CARD_COUNT + 5];
        bmpAllCards = new Bitmap[54];
        bmpUps = new Bitmap[4];
        bmpHuas = new Bitmap[6];
        bmpHuaBtns1 = new Bitmap[6];
        bmpHuaBtns2 = new Bitmap[6];
        bmpHuaBtns3 = new Bitmap[6];
        m_LightPoint = new Point[4];
        m_ChuPoint = new Point[4];
        for (int i = 0; i < 4; i++)
        {
            m_LightPoint[i] = new Point();
            m_ChuPoint[i] = new Point();
        }
        m_pbtnChu = new Point();
        m_pbtnChuSize = new Point();
        m_pbtnBack = new Point();
        m_pbtnKou = new Point();
        m_pbtnLights = new Point[6];
        m_pbtnLightSize = new Point();
        for (int i = 0; i < 6; i++)
        {
            m_pbtnLights[i] = new Point();
        }
        // Holds selected positions in m_Cards, in the order they were picked.
        m_lstSel = new ArrayList<Integer>(32);
        m_selCards = new byte[MAX_CARD_COUNT + 5];
    }

    Bitmap[] bmpAllCards;
    Bitmap bitmapbk;
    Bitmap cardBack;
    Bitmap btnChuPai, btnChuPai_down, btnBack, btnKou, btnBack_down, btnKou_down;
    Bitmap bmpDa;

    Bitmap[] bmpUps;
    Bitmap[] bmpHuas;
    Bitmap[] bmpHuaBtns1;
    Bitmap[] bmpHuaBtns2;
    Bitmap[] bmpHuaBtns3;

    public Point m_pbtnChu, m_pbtnChuSize;
    public Point m_pbtnBack;
    public Point m_pbtnKou;

    /**
     * Pressed-button code: -1 none, 0 to 5 light buttons, 6 the m_pbtnBack region, 7 the m_pbtnChu
     * region, 8 Kou; PutDown sets it and PutUp resets it.
     */
    int m_downButton = -1;
    public Point m_pbtnLightSize;
    public Point m_pbtnLights[];
    public Point m_LightPoint[];
    /**
     * Divisor for the pitch of played and bottom cards: 2 gives half a card width.
     */
    public int minCha = 2;

	public Paint paint2;
	public Paint pgpaint;
    public Paint paint;

    byte[] m_chuCards;
    byte[] m_selCards;
    /**
     * Count of valid entries in m_selCards after ReadSelCardToSelList.
     */
    int m_selCardCount;
    byte[] m_DiCards;
    public Point m_ChuPoint[];

    /**
     * Copies the card codes at the selected positions into m_selCards in selection order;
     * positions must be below 36 and there can be at most 25 of them, the two buffer sizes.
     */
    void ReadSelCardToSelList()
    {
        m_selCardCount=m_lstSel.size();
        for(int i=0;i<m_selCardCount;i++)
        {
            m_selCards[i]=m_Cards[m_lstSel.get(i)];
        }
    }
    ArrayList<Integer> m_lstSel;
    /**
     * Toggles a position: removed if present, appended otherwise. Positions outside the own card
     * count are ignored, so dragging across empty space changes nothing.
     */
    void CheckSelIndex(int index)
    {
        int icount=MainUI.uiinstance.GetCardCount(0);
        if(index<0||index>=icount){return;}
        boolean bChange=false;
        for(int i=0;i<m_lstSel.size();i++)
        {
            if(m_lstSel.get(i)==index)
            {
                m_lstSel.remove(i);
                bChange=true;
                break;
            }
        }
        if(!bChange)
        {
            m_lstSel.add(index);
        }
    }
    /**
     * Toggle bounded by a fixed limit instead of the hand size: 28, or 33 during ES_WaitingKou. It
     * does not stop at the first match, and it adds the index only when no match was found.
     */
    void CheckSelIndexSelect(int index)
    {
        boolean bChange=false;
        int icurmax=28;
        if(MainUI.uiinstance.GetState()==MainUI.ES_WaitingKou){icurmax=33;}
        if(index<0||index>=icurmax){return;}
        for(int i=0;i<m_lstSel.size();i++)
        {
            if(m_lstSel.get(i)==index)
            {
                m_lstSel.remove(i);
                bChange=true;
            }
        }
        if(!bChange)
        {
            m_lstSel.add(index);
        }
    }
    /**
     * Linear scan of m_lstSel, run for each own card each frame from PaintAPeoplePokerList0.
     */
    boolean IsInSel(int index)
    {
        for(int i=0;i<m_lstSel.size();i++)
        {
            if(m_lstSel.get(i)==index)
            {
                return true;
            }
        }
        return false;
    }
    void ClearSel()
    {
        m_lstSel.clear();
    }
    /**
     * Replaces the selection with the positions GetTiShiIndex writes into a 32-slot buffer, using
     * the count it returns.
     */
    void ReadTiShiSel()
    {
        int[] tsIndex=new int[32];
        int iCount=MainUI.uiinstance.GetTiShiIndex(tsIndex);
        m_lstSel.clear();
        for(int i=0;i<iCount;i++)
        {
            m_lstSel.add(tsIndex[i]);
        }
    }

    /**
     * Writes mBitmap as PNG to ALBUM_PATH plus the name; mkdir creates only the last directory
     * level, and PNG is lossless so the quality value changes nothing. Flush and close failures
     * are printed, while failing to open the file throws to the caller.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
        File file1 = new File(ALBUM_PATH);
        if (!file1.exists()) {
            file1.mkdir();
        }
        File f = new File(ALBUM_PATH + bitName + ".png");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);// 把位图输出到指定的文件中
        try {
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an asset into memory, passes the bytes and read count to MainUI.GetPaiBytes, then
     * decodes the buffer as an image. Returns null when the asset cannot be opened or read or
     * BitmapFactory cannot decode it; the scaling passes need non-null results.
     */
    Bitmap CreateFrom(String strFileName)
    {
        Bitmap result = null;
        InputStream ins = null;
        AssetManager am = MainUI.uiinstance.getAssets();
        try
        {
            ins = am.open(strFileName);
            // available() is taken as the whole asset length and one read fills the buffer; size
            // becomes the bytes actually read before it is passed on.
            int size = ins.available();
            byte[] buffer = new byte[size];
            size = ins.read(buffer, 0, size);
            ins.close();
            MainUI.uiinstance.GetPaiBytes(buffer, size);
            result = BitmapFactory.decodeStream(new ByteArrayInputStream(buffer));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
