/* Plain stand-in for AndEngine (GLES1 API), not the engine: it keeps state and draws nothing. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/** Repeats its modifier forever. */
public class LoopEntityModifier implements IEntityModifier {

	private final IEntityModifier mEntityModifier;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifier = pEntityModifier;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void reset() {
		this.mEntityModifier.reset();
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		float secondsUsed = 0;
		while(secondsUsed < pSecondsElapsed) {
			final float used = this.mEntityModifier.onUpdate(pSecondsElapsed - secondsUsed, pEntity);
			if(this.mEntityModifier.isFinished()) {
				this.mEntityModifier.reset();
			}
			if(used <= 0) {
				break;
			}
			secondsUsed += used;
		}
		return secondsUsed;
	}
}
