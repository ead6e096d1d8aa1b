/*
 * Tests that a jvx model with three geometries, loaded with animation switched on, becomes one
 * animated element set whose apex height follows the animation time. It also checks that the
 * animation thread steps, repeats and stops as its repeat mode says. Each test loads a fresh model
 * through load() and reaches the PsAnimation through the keyframe father of the dynamic geometry.
 * It then sets times or starts the thread and reads the apex z back.
 */
package jv.anim;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import jv.geom.PgElementSet;
import jv.loader.PgLoader;
import jv.project.PgGeometry;

/** Keyframe animation as javaview loads it with Animate=show: time stepping and repeat modes. */
class AnimationTest {
	/** Loads three keys of a triangle whose apex has z = 0, 2, -2, at key times 0, 50, 100. */
	private static PgElementSet load() {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?><jvx-model><version>1.0</version><geometries>");
		for (int z : new int[] {0, 2, -2})
			s.append("<geometry><pointSet dim=\"3\"><points><p>0 0 0</p><p>1 0 0</p><p>0 1 ").append(z)
			 .append("</p></points></pointSet><faceSet><faces><f>0 1 2</f></faces></faceSet></geometry>");
		s.append("</geometries></jvx-model>");
		// The loader switches are set through static calls before the load and restored in
		// finally, so later loads in other tests get plain geometries even when this load fails.
		PgLoader.setAnimation(true);
		PgLoader.showAnimationPanel(false);
		try {
			PgGeometry[] g = PgLoader.load(null, new BufferedReader(new StringReader(s.toString())), "jvx");
			assertEquals(1, g.length, "the keys form one animated geometry");
			return (PgElementSet)g[0];
		} finally {
			PgLoader.setAnimation(false);
			PgLoader.showAnimationPanel(true);
		}
	}
	/**
	 * The cast assumes the loader made the geometry the child of a keyframe; a model loaded
	 * without animation would fail here.
	 */
	private static PsAnimation animationOf(PgGeometry dyn) {
		return ((PsKeyframe)dyn.getFather()).getAnimation();
	}

	@Test
	void setTimeBlendsTheDynamicGeometryBetweenNeighbouringKeys() {
		PgElementSet dyn = load();
		PsAnimation anim = animationOf(dyn);
		assertEquals(0., dyn.getVertex(2).getEntry(2), 1e-12);
		// Time 25 lies halfway between the keys at 0 and 50, so z blends 0 and 2 to 1; time 75
		// lies halfway between 50 and 100 and blends 2 and -2 to 0.
		anim.setTime(25.);
		assertEquals(1., dyn.getVertex(2).getEntry(2), 1e-12);
		anim.setTime(75.);
		assertEquals(0., dyn.getVertex(2).getEntry(2), 1e-12);
		assertEquals(75., anim.getTime(), 0.);
	}

	@Test
	void runStepsToTheEndAndThenStopsLoopsOrTurns() throws InterruptedException {
		int[] modes = {PsAnimation.ONE_WAY, PsAnimation.LOOP, PsAnimation.BACK_FORTH};
		// The expected times assume a step of 5 from time 95: ONE_WAY ends at 100, LOOP wraps to
		// 0, and BACK_FORTH turns at 100 back to 95.
		double[][] expected = {{100.}, {100., 0.}, {100., 95.}};
		// Apex z at time 100 is -2 and at time 0 is 0; at 95 it is 2 + 0.9*(-2-2) = -1.6, since 95
		// lies nine tenths of the way from key 50 to key 100.
		double[] apexZ = {-2., 0., -1.6};
		for (int m = 0; m < modes.length; m++) {
			PgElementSet dyn = load();
			PsAnimation anim = animationOf(dyn);
			List<Double> times = new Vector<>();
			// The listener records every reported time and stops the animation on the second
			// report, so a repeating mode yields exactly two times.
			anim.addTimeListener(new PsKeyframe() {
				public boolean setTime(PsTimeEvent e) {
					times.add(e.getTime());
					if (times.size() == 2)
						getAnimation().stop();
					return true;
				}
			});
			anim.setTime(95.);
			// Drops the event that setTime(95.) itself sent, so only times reported by the running
			// thread are compared.
			times.clear();
			anim.setRepeat(modes[m]);
			anim.setSleepInterval(1);
			anim.start();
			// Waits up to 200 polls of 10 ms for the thread to end before asserting that it
			// stopped.
			for (int i = 0; i < 200 && anim.isRunning(); i++)
				Thread.sleep(10);
			assertFalse(anim.isRunning());
			assertArrayEquals(expected[m], times.stream().mapToDouble(Double::doubleValue).toArray(), 1e-9, "mode "+modes[m]);
			assertEquals(apexZ[m], dyn.getVertex(2).getEntry(2), 1e-9);
		}
	}

	@Test
	void stopAndRestartLeavesOneAnimationThread() throws InterruptedException {
		PsAnimation anim = animationOf(load());
		anim.setRepeat(PsAnimation.LOOP);
		// The long sleep keeps the first thread asleep while stop and start run, so for a moment
		// two threads carry the same name.
		anim.setSleepInterval(200);
		anim.start();
		Thread.sleep(50);
		anim.stop();
		anim.start();
		Thread.sleep(400);
		// Threads are counted by name; 400 ms after the restart the stopped thread has woken and
		// ended, leaving only the new one.
		long running = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("JavaView: Animation")).count();
		anim.stop();
		assertEquals(1, running, "the stopped thread ends when it wakes up");
	}
}
