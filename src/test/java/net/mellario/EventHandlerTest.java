/*
 * Checks EventHandler.sendEventToHandler, which takes a target and pairs of type name and value.
 * Once the main looper runs, it calls each @EventAnnotation method of the target whose type list
 * matches, private and inherited ones included.
 */
package net.mellario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventHandlerTest {

	static class Base {
		final List<String> calls = new ArrayList<String>();

		@EventAnnotation(type = { "java.lang.Integer", "java.lang.String" })
		void inherited(int which, String message) {
			calls.add("inherited " + which + message);
		}
	}

	static class Screen extends Base {
		@EventAnnotation(type = { "java.lang.Integer", "java.lang.String" })
		private void answer(int which, String message) {
			calls.add("answer " + which + message);
		}

		@EventAnnotation
		void refresh() {
			calls.add("refresh");
		}

		@EventAnnotation(type = { "java.lang.String" })
		void text(String message) {
			calls.add("text " + message);
		}

		/**
		 * Same parameters but no annotation, so it never receives the event.
		 */
		void plain(int which, String message) {
			calls.add("plain");
		}
	}

	@Test
	public void eventsReachTheAnnotatedMethodsWhoseTypesMatch() {
		Screen screen = new Screen();
		// Two pairs, Integer 0 and String "ok"; only the two methods declaring exactly those types
		// run, not text or plain.
		new EventHandler().sendEventToHandler(screen, "java.lang.Integer", 0, "java.lang.String", "ok");
		// Delivery waits for the main looper, so the looper is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, screen.calls.size());
		assertTrue(screen.calls.contains("answer 0ok"));
		assertTrue(screen.calls.contains("inherited 0ok"));

		screen.calls.clear();
		// Sending no pairs reaches only the method with an empty type list.
		new EventHandler().sendEventToHandler(screen);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[refresh]", screen.calls.toString());
	}

	@Test
	public void anOddNumberOfArgumentsIsRefused() {
		try {
			// A type without its value makes an odd count, which is refused at once with "args
			// error".
			new EventHandler().sendEventToHandler(new Screen(), "java.lang.String");
			fail();
		} catch (RuntimeException expected) {
			assertEquals("args error", expected.getMessage());
		}
	}
}
