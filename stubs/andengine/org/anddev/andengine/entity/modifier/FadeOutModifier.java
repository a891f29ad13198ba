// Stand-in of the AndEngine GLES1 engine for running here in Robolectric: a fade from alpha 1 to 0.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class FadeOutModifier extends AlphaModifier {
	public FadeOutModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, 1, 0, pEntityModifierListener, pEaseFunction);
	}

	@Override
	public FadeOutModifier clone() {
		return new FadeOutModifier(this.mDuration, null, this.mEaseFunction);
	}
}
