/*
 * A custom Android view that draws a card table through a CardPanelPaint helper, turns touches
 * into card selection, and steps a card game through the states held in MainUI.uiinstance. Delayed
 * Handler callbacks drive the game: the dealing runnable reposts itself every 100 ms until no card
 * is left, then sets ES_CheckLight and schedules Goon. Goon performs one step for the current
 * state, and most of its steps schedule the next one through StartTimer2. When it is the player's
 * turn, play stops until ChuButtonClick checks the selected cards with PeopleCanChu and either
 * plays them or shows a dialog. The view, its timers and the dialogs share m_bPause, m_chu2Index
 * and the selection kept in m_Paint.
 */
package com.lemon.play.supertractor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class PanelView extends View  {

	// Results of MainUI.PeopleCanChu
	static final int CHU2_R_CARDCOUNT = -5;
	static final int CHU2_R_HASHUA_NOCHU = -3;
	static final int CHU2_R_HASLIANDUI_NOCHU = -4;
	static final int CHU2_R_MAXHUA = -2;
	static final int CHU2_R_NOPOKER = -1;
	static final int CHU2_R_SUCCEED = 0;
	/**
	 * SUCCEED_HALF is the only positive code besides success; ChuButtonClick still plays the cards
	 * after a warning for it, while every negative code only shows a dialog.
	 */
	static final int CHU2_R_SUCCEED_HALF = 1;
	
	public PanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Starts the dealing loop; runnable keeps reposting itself while MainUI.PutOneCard reports
	 * that a card was placed.
	 */
	public void StartPutPokerTimer() {
		handlerput.postDelayed(runnable, 100);
	}
	
	/**
	 * Schedules Goon after i milliseconds; this is how most game states hand control to the next
	 * step.
	 */
	public void StartTimer2(int i) {
		 
		handlerlight.postDelayed(runnablelight, i);
	}
	
	/**
	 * After three seconds, switches the game to ES_PKing and redraws.
	 */
	public void StartTimer3() {
		handlerpk.postDelayed(runnablepk, 3000);
	} 
	 
	
	/**
	 * Returns true when every dragged index is already selected in m_Paint, and also when nothing
	 * has been dragged.
	 */
	public boolean isDragAllInSel() {
		for(Integer i : m_dragSel) {
			if (!m_Paint.IsInSel(i)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Moves are ignored while dealing or checking for a light; in the burying and playing states a
	 * drag redraws only when the finger is over one of the card rows.
	 */
	public void MouseMove(float x, float y) {
		int nowstate = MainUI.uiinstance.GetState();
		if (nowstate == MainUI.ES_PutPoker || nowstate == MainUI.ES_CheckLight) 
			return;
		else if (nowstate == MainUI.ES_WaitingKou) {
			if (CheckDrag(x,y)) {
				invalidate();
			}
		}
		else if (nowstate == MainUI.ES_PKing) {
			if (CheckDrag(x,y)) {
				invalidate();
			}
		}
			
	}
	
	public int ismove = 0;
 
	/**
	 * Indices of cards touched in the current drag, in one index space: top-row cards come first,
	 * and bottom-row cards follow them, offset by m_viewTopCount.
	 */
	public Set<Integer> m_dragSel = new HashSet<Integer> ();
	
	/**
	 * Hit-tests the bottom row before the top row and returns true whenever the point lies inside
	 * a row, even if that card was already dragged.
	 */
	public boolean CheckDrag(float x, float y) {
		
		int cx = (int)x;
		
		// Row width is one full card plus one step for each further card, e.g. width 70, 5 cards
		// and step 30 give 70+4*30 = 190.
		int wBottom = m_Paint.m_cardWidth + (m_Paint.m_viewBottomCount - 1) * m_Paint.m_selfPokersSkipDown;
		int hBottom = m_Paint.m_cardHeight;
		
		if (x >= m_Paint.m_selfPokersLeftDown && x <= m_Paint.m_selfPokersLeftDown + wBottom
				&& y <= m_Paint.m_selfPokersTopDown+hBottom
				&& y >= m_Paint.m_selfPokersTopDown) {
			// Index of the card under the finger in the lower row, e.g. m_selfPokersLeftDown 40,
			// m_selfPokersSkipDown 30 and x 100 give (100-40)/30 = 2; the last card is
			// wider than one step, so the index is clamped to the final card.
			int dragidx =(cx - m_Paint.m_selfPokersLeftDown) / m_Paint.m_selfPokersSkipDown;
			if (dragidx > m_Paint.m_viewBottomCount-1) {
				dragidx=m_Paint.m_viewBottomCount-1;
			}
			// Shifts into the shared index space, e.g. 10 top cards and bottom index 2 give 12.
			dragidx = dragidx + m_Paint.m_viewTopCount;
			// The sound plays only for a newly added card, so moving across the same card stays
			// silent.
			if (AddToDragIndex(dragidx)) {
				MainUI.uiinstance.Lemon.Play(3);
			}
			
			return true;
		}
		
		int wTop = m_Paint.m_cardWidth + (m_Paint.m_viewTopCount - 1) * m_Paint.m_selfPokersSkipUp;
		
		// The top row's band ends at m_selfPokersTopDown, which is where the bottom row begins; a
		// point on that edge has already been claimed by the bottom-row test above.
		if (x >= m_Paint.m_selfPokersLeftUp && x <= m_Paint.m_selfPokersLeftUp + wTop
					&& y <= m_Paint.m_selfPokersTopDown
					&& y >= m_Paint.m_selfPokersTopUp) {
				
			// A zero step would divide by zero below, so no card is picked.
			if (m_Paint.m_selfPokersSkipUp == 0) {
				return false;
			}
			int dragidx =(cx - m_Paint.m_selfPokersLeftUp) / m_Paint.m_selfPokersSkipUp;
			if (dragidx > m_Paint.m_viewTopCount-1) {
				dragidx = m_Paint.m_viewTopCount-1;
			}
			if (AddToDragIndex(dragidx)) {
				MainUI.uiinstance.Lemon.Play(3);
			}
			
			return true;
		}  
		return false;
	}
	
	/**
	 * Returns false, and adds nothing, when the index is already in m_dragSel.
	 */
	public boolean AddToDragIndex(int dragidx) {
		for(Integer nIdx : m_dragSel) {
			if (dragidx == nIdx) return false;
		}
	 
		m_dragSel.add(dragidx);
		return true;
	}
	
	/**
	 * Appends selidx to m_Paint.m_lstSel only if it is not there yet, so the list keeps its
	 * insertion order without repeats.
	 */
	public void AddToSelIndex(int selidx) {
		for(int i = 0; i < m_Paint.m_lstSel.size(); ++i) {
			if (m_Paint.m_lstSel.get(i) == selidx) {
				return;
			}
		}
		m_Paint.m_lstSel.add(selidx);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	
		m_Paint.Paint(canvas);
		super.onDraw(canvas);
	}
	
	private GestureDetector mGD;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// While a game-over dialog holds the game paused, a touch is not handled; it schedules
		// Goon 300 ms later, and Goon clears the pause.
		if (m_bPause) {
			StartTimer2(300);
			return true;
		}
		
		float x = event.getX();
		float y = event.getY();
		
		// Returning true for each event keeps Android delivering the move and up events of the
		// same gesture to this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			m_Paint.PutDown(x,y);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (m_Paint.PutUp(x,y)) {
				invalidate();
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE){
			 MouseMove(x,y);
		}
		return true;
	}
	
	 /**
	  * Set while a game-over dialog is open; cleared by Goon or by the dialog's continue button.
	  */
	 boolean m_bPause = false;
	/**
	 * Shows the redeal notice, then sets ES_WAITING and calls Goon, which deals a new hand; all of
	 * this is skipped when the activity is finishing.
	 */
	private Handler dlgHand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!MainUI.uiinstance.isFinishing()) {
				new AlertDialog.Builder(MainUI.uiinstance)
	 			.setTitle("友情提示")
			    .setMessage("无人亮主，重新发牌！")
			    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	               @Override  
	               public void onClick(DialogInterface dialog, int which) {  
	            	   MainUI.uiinstance.Lemon.Play(1); 
	               }  
	             }).show();
			
				MainUI.uiinstance.SetState(MainUI.ES_WAITING);
				Goon();
			}
		}
	};
	
	/**
	 * One step of the game loop; the pause is cleared first so touches are handled again.
	 */
	void Goon() {
		m_bPause = false;
		switch(MainUI.uiinstance.GetState()) {
		case MainUI.ES_WAITING:
			//重发
			
			MainUI.uiinstance.Lemon.CheckAndChangeGG(0);
			
			// A fresh deal runs InitData, Clear and RandCard in that order, and the dealing timer
			// starts only if PutFirstOneCard places the first card.
			MainUI.uiinstance.InitData();
			MainUI.uiinstance.Clear();
			MainUI.uiinstance.RandCard();
			if (MainUI.uiinstance.PutFirstOneCard()) {
			StartPutPokerTimer();
			}
			invalidate();
			break;
		case MainUI.ES_CheckLight:
			// With no light, the handler's redeal takes over; the return keeps the state from
			// moving to ES_ViewDi8.
			if (!MainUI.uiinstance.HasLighted())
			{
				this.dlgHand.sendEmptyMessage(0);
				return;				
			}
			//所有明牌停止,然后开始大低
			MainUI.uiinstance.SetState(MainUI.ES_ViewDi8);
			MainUI.uiinstance.Lemon.Play(2);
			StartTimer2(100);
			break;
		case MainUI.ES_ViewDi8:
			// Clears the selection before DaDi and schedules the next step one second later.
			m_Paint.ClearSel();
			MainUI.uiinstance.DaDi();
			invalidate();
			StartTimer2(1000);
			break;
		case MainUI.ES_KouPoker:
			MainUI.uiinstance.Kou();
			invalidate();
			StartTimer2(1000);
			break;
		case MainUI.ES_PKing:
			// When the game is not waiting for the player, ChuPai makes the next play; true ends
			// the hand with a result dialog, false hands the turn to the player and can preselect
			// hint cards.
			if (!MainUI.uiinstance.IsWaiting() ) {
				if (MainUI.uiinstance.ChuPai())
				{
					m_chu2Index = MainUI.uiinstance.GetChuPaiIndex();
					m_Paint.ClearSel();
					//结束点数
					int nScore = MainUI.uiinstance.GetCurScore();
					MainUI.uiinstance.AddScore();
					// Pausing holds touches back while the dialog is open; continue resumes the
					// loop after one second, and exit finishes the activity and ends the process.
					m_bPause = true;
					
					String strShow = "恭喜，在您聪明睿智的大脑指挥下，您取得了胜利!";
					if (nScore <= 0) {
						strShow = "好马也有失蹄的时候，这局输了！";
					}
					new AlertDialog.Builder(MainUI.uiinstance)
		 			.setTitle("友情提示")
				    .setMessage(strShow)
				    .setPositiveButton("继续", new DialogInterface.OnClickListener() {  
		               @Override  
		               public void onClick(DialogInterface dialog, int which) {  
		            	   MainUI.uiinstance.Lemon.Play(1);
		            	   m_bPause = false;
		            	   StartTimer2(1000);
		               }  
		             })
				     .setNeutralButton("退出", new DialogInterface.OnClickListener() {  
		               @Override  
		               public void onClick(DialogInterface dialog, int which) {  
		            	   MainUI.uiinstance.finish();
		            	   System.exit(0);
		               }  
		             }).show();
				}
				else
				{
					 
					m_chu2Index = MainUI.uiinstance.GetChuPaiIndex();     
                  				//轮到玩家
					MainUI.uiinstance.SetIsWaiting(true);
					if (MainUI.uiinstance.Lemon.bChuPaiTiShi) {
						if (MainUI.uiinstance.GetTiShi(m_chu2Index)) {
							m_Paint.ReadTiShiSel();	
						}
					}
					
				}
			}
			else {
				// Already waiting for the player: nothing is scheduled, so the next step comes
				// from ChuButtonClick.
				break;
			}
			
			// An index of 0 gets no sound.
			if (m_chu2Index > 0) {
				MainUI.uiinstance.Lemon.Play(3);
			}
			invalidate();
			break;
		// A new deal as in ES_WAITING, but without CheckAndChangeGG or InitData.
		case MainUI.ES_ViewScore:
			MainUI.uiinstance.Clear();
			MainUI.uiinstance.RandCard();
			if (MainUI.uiinstance.PutFirstOneCard()) {
			StartPutPokerTimer();
			}
			invalidate();
			
			};
 
	}
	
	/**
	 * Handles the player's play button: in ES_WaitingKou exactly 8 selected cards are buried
	 * through PeopleKou and Goon continues; otherwise the selection is played through
	 * PeopleCanChu.
	 */
	void ChuButtonClick() {
		 
		if (MainUI.ES_WaitingKou == MainUI.uiinstance.GetState()) {
			//第一次选牌
			m_Paint.ReadSelCardToSelList();
			if (m_Paint.m_selCardCount == 8) {
				
			} 
			else {
				new AlertDialog.Builder(MainUI.uiinstance)
	 			.setTitle("友情提示")
			    .setMessage("留底数量不对！")
			    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	               @Override  
	               public void onClick(DialogInterface dialog, int which) {  
	            	   MainUI.uiinstance.Lemon.Play(1);
	               }  
	             }).show();
				return;
			}
			MainUI.uiinstance.SetSelPokers(m_Paint.m_selCards, m_Paint.m_selCardCount);
			MainUI.uiinstance.PeopleKou();
			m_Paint.ClearSel();
			invalidate();
			Goon();
			return;
		}
		
		m_Paint.ReadSelCardToSelList();
		// With nothing selected and a hint available, the button fills in the hint instead of
		// playing.
		if (m_Paint.m_lstSel.size() == 0) {
			if (MainUI.uiinstance.GetTiShi(MainUI.uiinstance.GetChuPaiIndex())) {
				m_Paint.ReadTiShiSel();	
				MainUI.uiinstance.m_panelView.invalidate();
				return;
			}	 		 
		}
		
		
		MainUI.uiinstance.SetSelPokers(m_Paint.m_selCards, m_Paint.m_selCardCount);
		m_chu2Index = MainUI.uiinstance.GetChuPaiIndex();
		
		// For each negative code, only a dialog is shown, so the turn stays with the player.
		switch (MainUI.uiinstance.PeopleCanChu(m_chu2Index)) {
		
		case CHU2_R_CARDCOUNT:{
 			MainUI.uiinstance.Lemon.Play(4);
 			new AlertDialog.Builder(MainUI.uiinstance)
 			.setTitle("友情提示")
		    .setMessage("出牌数量不对啊！")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
               @Override  
               public void onClick(DialogInterface dialog, int which) {  
            	   MainUI.uiinstance.Lemon.Play(1);
               }  
             }).show();
			
			}
		break;
		case CHU2_R_HASLIANDUI_NOCHU:{
 			MainUI.uiinstance.Lemon.Play(4);
 			new AlertDialog.Builder(MainUI.uiinstance)
 			.setTitle("友情提示")
		    .setMessage("有连对或对但没有出，不符合规则！")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
               @Override  
               public void onClick(DialogInterface dialog, int which) {  
            	   MainUI.uiinstance.Lemon.Play(1);
               }  
             }).show();
			
			}
			break;
		case CHU2_R_HASHUA_NOCHU:{
			MainUI.uiinstance.Lemon.Play(4);
			new AlertDialog.Builder(MainUI.uiinstance)
 			.setTitle("友情提示")
		    .setMessage("有当前花色，必须出的！")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
               @Override  
               public void onClick(DialogInterface dialog, int which) {  
            	   MainUI.uiinstance.Lemon.Play(1);
               }  
             }).show();
			
			}
			break;
		case CHU2_R_MAXHUA: {
			MainUI.uiinstance.Lemon.Play(4);
			new AlertDialog.Builder(MainUI.uiinstance)
 			.setTitle("友情提示")
		    .setMessage("当前不能出太多花色，你太着急了！")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
               @Override  
               public void onClick(DialogInterface dialog, int which) {  
            	   MainUI.uiinstance.Lemon.Play(1);
               }  
             }).show();
			
		} 
		break;
		case CHU2_R_NOPOKER:  {
			MainUI.uiinstance.Lemon.Play(4);
			new AlertDialog.Builder(MainUI.uiinstance)
 			.setTitle("友情提示")
		    .setMessage("没有选择到扑克哦！")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
               @Override  
               public void onClick(DialogInterface dialog, int which) {  
            	   MainUI.uiinstance.Lemon.Play(1);
               }  
             }).show();
 
		} break;
		
		// ChuPai2 plays the cards; true ends the hand with the same result dialog as in Goon, and
		// false schedules the next step after one second.
		case CHU2_R_SUCCEED: {
			MainUI.uiinstance.Lemon.Play(3); 
			//正常出牌并且计算输赢得分
			boolean bResult = MainUI.uiinstance.ChuPai2(m_chu2Index);
			MainUI.uiinstance.SetIsWaiting(false);
			if (bResult) {
				int nScore = MainUI.uiinstance.GetCurScore();
				MainUI.uiinstance.AddScore();
				m_bPause = true;
				String strShow = "恭喜，在您聪明睿智的大脑指挥下，您取得了胜利!";
				if (nScore <= 0) {
					strShow = "好马也有失蹄的时候，这局输了！";
				}
				new AlertDialog.Builder(MainUI.uiinstance)
	 			.setTitle("友情提示")
			    .setMessage(strShow)
			    .setPositiveButton("继续", new DialogInterface.OnClickListener() {  
	               @Override  
	               public void onClick(DialogInterface dialog, int which) {  
	            	   MainUI.uiinstance.Lemon.Play(1);
	            	   m_bPause = false;
	            	   StartTimer2(1000);
	               }  
	             })
			     .setNeutralButton("退出", new DialogInterface.OnClickListener() {  
	               @Override  
	               public void onClick(DialogInterface dialog, int which) {  
	            	   MainUI.uiinstance.finish();
	            	   System.exit(0);
	               }  
	             }).show();
			}
			
			else {
			StartTimer2(1000);
			}
			}
		break;
		case CHU2_R_SUCCEED_HALF: {

			MainUI.uiinstance.Lemon.Play(4);
			new AlertDialog.Builder(MainUI.uiinstance)
 			.setTitle("友情提示")
		    .setMessage("甩牌被当了，只能出小的！")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
               @Override  
               public void onClick(DialogInterface dialog, int which) {  
            	   MainUI.uiinstance.Lemon.Play(1);
               }  
             }).show();
			 
			// The cards are still played after the warning; a true result only lengthens the delay
			// to 2500 ms.
			boolean bResult = MainUI.uiinstance.ChuPai2(m_chu2Index);
			MainUI.uiinstance.SetIsWaiting(false);
			
			if (bResult) {
			StartTimer2(2500);
			}
			else {
			StartTimer2(1000);
			}
			}
		break;
		
		};
		
		// The selection is cleared after every outcome, including rejections, so the player must
		// choose the cards again.
		m_Paint.ClearSel();
		invalidate();
		
	}

	/**
	 * Index from GetChuPaiIndex, passed to PeopleCanChu, ChuPai2 and GetTiShi.
	 */
	int m_chu2Index = 0;
 
	Handler handlerput = new Handler();
	
	/**
	 * Counts the cards dealt; counts 0, 4, 8 and so on play a sound and redraw, so the table
	 * refreshes once for every four cards.
	 */
	int putcardcount = 0;
	
	Runnable runnable = new Runnable() {   
	    @Override   
	    public void run() { 
	    	boolean bPutOk = false;
	    	if (MainUI.uiinstance.PutOneCard()) {
	    		if (putcardcount%4==0) {
	    			MainUI.uiinstance.Lemon.Play(2);
	     			invalidate();
	    		}
	    		putcardcount++;
	     		bPutOk = true;
	    	}
	    	else {
	    		// Both branches set ES_CheckLight; Goon then checks for a light three seconds
	    		// later.
	    		if (MainUI.uiinstance.HasLighted())
	    		MainUI.uiinstance.SetState(MainUI.ES_CheckLight);
	    		else
		    	MainUI.uiinstance.SetState(MainUI.ES_CheckLight);
	    		
	    		invalidate();
	    		StartTimer2(3000);
	    	}
	        // The loop reposts only while cards remain, so it ends by itself after the last card.
	        if (bPutOk)
	     	   handlerput.postDelayed(this, 100);   
	    }   
	}; 
	
	Handler handlerlight = new Handler();
	 Runnable runnablelight = new Runnable() {   
		    @Override   
		    public void run() {  
		    	Goon();
		    }   
		};
	 
	 Handler handlerpk = new Handler();
	 Runnable runnablepk = new Runnable() {
		 @Override
		 public void run() {
			 MainUI.uiinstance.SetState(MainUI.ES_PKing);
			 invalidate();
		 }
	 };
	
	public int poxtop = -1;
	
	CardPanelPaint m_Paint = new CardPanelPaint();
}
