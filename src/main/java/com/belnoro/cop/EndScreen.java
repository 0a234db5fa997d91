/*
 * Shows the endings gallery. It reads the "ending_locks" flags from PersistManager, or, when none
 * are saved yet, saves defaults in which only ending 0 is true. Each of the four endings gets its
 * normal icon and a tick when its flag is true, and its locked icon otherwise. The end sound plays
 * on init. Either the on-screen back button or system back resets the story to frame 1 and queues
 * the main menu.
 */
package com.belnoro.cop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.cherrykandibox.cop.R;
import com.velletra.game.AbstractGameManager;
import com.velletra.game.AbstractScreen;
import com.velletra.game.PersistManager;
import com.velletra.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;

public class EndScreen extends AbstractScreen {

    private Bitmap bg;
    protected int twidth;
    protected int theight;
    protected int transX;
    protected int transY;
    private StateImageButton back;
    private Bitmap[] endings;
    private Bitmap label;
    private PointF[] anchorPoints;
    private Bitmap tick;
    private Map<Integer,Boolean> locks;
    

    public EndScreen(AbstractGameManager manager, Resources resources, float width, float height) {
        super(manager, resources, width, height);
    }

    @Override
    public void init() {
        // Keys are ending indexes 0 to 3; a true value selects the normal icon and adds the tick.
        locks = new HashMap<Integer, Boolean>();
        bg = this.decodeBitmap(R.drawable.background);
        transX = transX(width, bg.getWidth());
        transY = transY(height, bg.getHeight());
        twidth = bg.getWidth();
        theight = bg.getHeight();
        label = this.decodeBitmap(R.drawable.label_win);
        tick = this.decodeBitmap(R.drawable.tick);

        // Saved keys are strings and are converted to Integer. Values must be Booleans for the
        // cast, and each of keys 0 to 3 must be present, because the icon choice unboxes locks.get
        // directly.
        Map<String, Object> loadedLocks = PersistManager.loadParams(manager.activity, "ending_locks");
        if (loadedLocks == null) {
            loadedLocks = new HashMap<String, Object>();
            loadedLocks.put("0", true);
            loadedLocks.put("1", false);
            loadedLocks.put("2", false);
            loadedLocks.put("3", false);
            PersistManager.saveParams(manager.activity, "ending_locks", loadedLocks);
        }
        for (Map.Entry<String, Object> e: loadedLocks.entrySet()) {
            locks.put(Integer.valueOf(e.getKey()), (Boolean) e.getValue());
        }

        endings = new Bitmap[4];
        endings[0] = this.decodeBitmap(locks.get(0) ? R.drawable.win1_ico : R.drawable.win1_ico_locked);
        endings[1] = this.decodeBitmap(locks.get(1) ? R.drawable.win2_ico : R.drawable.win2_ico_locked);
        endings[2] = this.decodeBitmap(locks.get(2) ? R.drawable.win3_ico : R.drawable.win3_ico_locked);
        endings[3] = this.decodeBitmap(locks.get(3) ? R.drawable.win4_ico : R.drawable.win4_ico_locked);

        // 1 row, 4 pictures
        float rows = 1;
        float cols = 4;
        // With a single row, y is always height/2 minus half the icon height, and x is width*c/4.
        // For width 800, the icons start at x = 0, 200, 400 and 600. spaceH only multiplies r,
        // which is always 0.
        float offsetH = height / 2 - endings[0].getHeight() / 2;
        float offsetW = 0;
        float spaceH = height * 60f / 100f;
        anchorPoints = new PointF[(int) cols];
        for (float r = 0.0f; r < rows; r++) {
            for (float c=0.0f; c < cols; c++) {
                anchorPoints[(int) c] = new PointF(width * (c/cols) + offsetW, r/rows * spaceH + offsetH);
            }
        }

		// BACK
		Bitmap[] backSmallGfx = new Bitmap[]{
				decodeBitmap(R.drawable.btn_pause),
				decodeBitmap(R.drawable.btn_pause_selected),
		};
		// The back button sits at the bottom-right of the background, inset by a tenth of its
		// size, in coordinates relative to transX and transY.
		back = StateImageButton.create(backSmallGfx,
				(twidth - backSmallGfx[0].getWidth() * 11 / 10),
				(theight - backSmallGfx[0].getHeight() * 11 / 10), false);
		disposables.add(back);
		
		// The end sound is played once, each time the screen is initialised.
		manager.playSound(((GameManager)manager).end);
	}

    @Override
    public void update(int delta) {
    }

    @Override
    public void draw(Canvas c) {
        c.drawBitmap(bg, width/2 - bg.getWidth()/2, height/2 - bg.getHeight()/2, null);
        c.drawBitmap(label, width/2 - label.getWidth()/2, label.getHeight()/10, null);
        int k = 0;
        for (Bitmap b : endings) {
            c.drawBitmap(b, anchorPoints[k].x, anchorPoints[k].y, null);
            // A missing key gives null, which is treated as no tick.
            Boolean locked = locks.get(k);
            if (locked != null && locked) {
                c.drawBitmap(tick, anchorPoints[k].x, anchorPoints[k].y + b.getHeight()/2, null);
            }
            k++;
        }
        c.save();
        c.translate(transX, transY);
		back.draw(c);
        c.restore();
	}

	@Override
	public void input() {
	}

    @Override
    public void onBackPressed() {
        backToMenu();
    }


    @Override
	protected void touchDown(int x, int y) {
		// The touch is shifted into the background's space so it can be tested against the back
		// button.
		x -= transX;
		y -= transY;
		if (back.touched(x, y)) {
			back.setPressed(true);
		}
	}
	
	@Override
	protected void touchMove(int x, int y) {
		
	}
	
	@Override
	protected void touchUp(int x, int y) {
		x -= transX;
		y -= transY;
		// Any release while back is pressed returns to the menu, wherever the finger is lifted.
		if (back.isPressed()) {
			back.setPressed(false);
			backToMenu();
		}
	}

    /**
     * Restarts the story at frame 1 and shows the main menu.
     */
    private void backToMenu() {
        ((GameManager)manager).storyManager.currentFrameId = 1;

        // The menu is put in main mode before it is queued as the next screen.
        MenuScreen menuScreen = (MenuScreen)manager.getScreen(GameManager.MAIN_MENU);
        menuScreen.setMode(MenuScreen.MODE_MAIN);
        manager.view.setNextScreen(menuScreen);
    }
}
