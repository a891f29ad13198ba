package com.cytavio.utilities.dialog;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.scene.menu.item.TextMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * The Class DecisionDialog.
 */
public abstract class DecisionDialog implements MenuScene.IOnMenuItemClickListener{
	
	/** Final Integers */
	protected final static int YES_BUTTON = 1;
	/**
	 * Item IDs 1 and 2 are what onMenuItemClicked switches on; the text lines use ID 0, so clicks
	 * on them fall to the default branch.
	 */
	protected final static int NO_BUTTON = 2;
	public static final int CAMERA_WIDTH = 480;
	public static final int CAMERA_HEIGHT = 800;

	
	/** The menu scene. */
	private MenuScene menuScene;
	
	
	/**The Main Constructor 
	 * @param camera camera 
	 * @param fontProvider Text Font
	 * @param background background Region
	 * @param icon1 icon region, may be null
	 * @param panel panel
	 * @param yesRegion yesButton
	 * @param noRegion noButton
	 * @param aString first text line
	 * @param bString second text line**/			
	 
	public DecisionDialog(Camera camera, Font fontProvider,TextureRegion background, TextureRegion icon1, 
			TextureRegion panel,TextureRegion yesRegion, TextureRegion noRegion,String aString, String bString) 
	{
		// Create a New Menu Scene
		menuScene = new MenuScene(camera);
		
		// The Background Sprite
		final Sprite bg = new Sprite(0, 0, background);	
		// Attach children in the Menu Scene
		menuScene.attachChild(bg);
		
		
		// Position of the Panel
		final float x = 40;
		// The panel sits at fixed coordinates inside the 480 by 800 camera space; changing the
		// camera size does not move it.
		final float y = 280;
		
		// Create the Panel
		final Sprite panel2 = new Sprite(x, y, panel.clone());
		// The panel and its icon share z-index 45; the background keeps the default index.
		panel2.setZIndex(45);
		menuScene.attachChild(panel2);
		
		// Attach the Icon on the Panel
		if (icon1 != null) {
			// The icon is placed relative to the panel, so (50, 14) is an offset from the panel's
			// corner, not a scene position.
			final Sprite icon = new Sprite(50, 14,icon1.clone());
			icon.setSize(96, 96);
			icon.setZIndex(45);
			panel2.attachChild(icon);
		}
		
		// The order of addMenuItem calls matters: DecisionDialogAnimator positions items by index,
		// expecting text1, text2, yes, no, and exactly four items.
		final TextMenuItem text1 = new TextMenuItem(0,fontProvider,aString);
		// Standard alpha blending so the fade-in from alpha 0 shows the items partly transparent
		// instead of drawn opaque.
		text1.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(text1);
		
		final TextMenuItem text2 = new TextMenuItem(0,fontProvider,bString);
		text2.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(text2);
		
		// The Sprites
		final SpriteMenuItem yesItem= new SpriteMenuItem(YES_BUTTON,yesRegion);	
		yesItem.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(yesItem);
		
		final SpriteMenuItem noItem = new SpriteMenuItem(NO_BUTTON, noRegion);
		noItem.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		menuScene.addMenuItem(noItem); 

		// The Menu Animator
		menuScene.setMenuAnimator(new DecisionDialogAnimator());
		
		// The SubMenuScene has no Background
		menuScene.setBackgroundEnabled(false);
		
		// Create animations
		menuScene.buildAnimations();
		
		// Set the menu item click listener
		menuScene.setOnMenuItemClickListener(this);
	}
	
	/**
	 * Returns true only for the yes and no buttons; any other item is reported as not handled.
	 */
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem,float pMenuItemLocalX, float pMenuItemLocalY) 
	{	
		switch(pMenuItem.getID())
		{
			case YES_BUTTON:
				yesAction();
				return true;
				
			case NO_BUTTON:
				noAction();
				return true;
				
			default:
				return false;
		}
	}
	
	public void create(Scene p) {
		// Shows the dialog as a child scene of the given scene; the three flags are passed
		// straight to setChildScene.
		p.setChildScene(menuScene, false, true, true);
		}
	/**Actions that will be performed when yes button is pressed**/
	public void yesAction()
	{	
		
	}
	
	/**Actions that will be performed when no button is pressed**/
	public void noAction()
	{
		
	}

}
