/*
 * Tests the trivia applet end to end on generated quizzes: start writes a quiz to a temporary
 * file, passes its URL and other parameters through a map-backed stub, packs the applet into a
 * Frame and calls init. Helpers then press buttons by calling their listeners directly. Because
 * record i's answer letter is i mod 4 and its choice labels carry i, the helpers read the shown
 * record from the A button and pick a right or wrong button without knowing the shuffle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 *  Drives the applet as its host does: the stub hands it its parameters, it sits in a
 *  packed Frame, init() runs, and the buttons are pressed through their own listeners.
*/
public class TriviaAppletTest
{
	/** The host's part: answers getParameter from a map. */
	static class Stub implements AppletStub
	{
		/**
		 * A name missing from the map gives null, as for a parameter the host does not set.
		 */
		Map<String, String> params;

		Stub(Map<String, String> params)
		{
			this.params=params;
		}

		public boolean isActive() { return true; }
		public URL getDocumentBase() { return null; }
		public URL getCodeBase() { return null; }
		public String getParameter(String name) { return params.get(name); }
		public AppletContext getAppletContext() { return null; }
		public void appletResize(int width, int height) { }
	}

	/** Record i: question Qi, choices Ai to Di, answer letter i mod 4, explanation Ei. */
	static String quiz(int count)
	{
		StringBuilder	text=new StringBuilder();
		// Fields are separated by ~, with a trailing ~ before the newline; for i=5 the record is
		// Q5~A5~B5~C5~D5~b~E5~ because 5 mod 4 is 1.
		for (int i=0; i<count; i++)
			text.append("Q"+i+"~A"+i+"~B"+i+"~C"+i+"~D"+i+"~"+"abcd".charAt(i%4)+"~E"+i+"~\n");
		return text.toString();
	}

	/** Starts an applet on the quiz (none when null), width 500, with name, value pairs. */
	static TriviaApplet start(String quiz, String... params) throws Exception
	{
		// Every applet gets width 500, which the wrapping test relies on; a width pair in params
		// overrides it.
		Map<String, String>	map=new HashMap<String, String>();
		map.put("width", "500");
		// params must come in name, value pairs; an odd count reads past the end of the array and
		// throws.
		for (int p=0; p<params.length; p+=2)
			map.put(params[p], params[p+1]);
		if (quiz!=null)
		{
			File	file=File.createTempFile("quiz", ".txt");
			file.deleteOnExit();
			Files.writeString(file.toPath(), quiz);
			// The quiz reaches the applet only as the dataurl parameter, so it is read through a
			// URL.
			map.put("dataurl", file.toURI().toURL().toString());
		}
		TriviaApplet	applet=new TriviaApplet();
		applet.setStub(new Stub(map));
		// Creating a Frame throws HeadlessException in a headless environment, so these tests need
		// a display; pack makes the applet displayable before init runs.
		Frame	frame=new Frame();
		frame.add(applet);
		frame.pack();
		applet.init();
		return applet;
	}

	static void press(Button button)
	{
		// Each listener runs on the calling thread, with the label as action command, instead of
		// going through the AWT event queue, so the effects are visible as soon as press returns.
		for (ActionListener listener : button.getActionListeners())
			listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
	}

	/** The number of the record on the buttons. */
	static int shown(TriviaApplet applet)
	{
		// The A label is A followed by the record number, so A3 gives 3.
		return Integer.parseInt(applet.aButton.getLabel().substring(1));
	}

	static Button button(TriviaApplet applet, int letter)
	{
		// Letters wrap mod 4, so 4 selects the A button again.
		return new Button[] {applet.aButton, applet.bButton, applet.cButton, applet.dButton}[letter%4];
	}

	/** Answers right, or wrong, on the record shown. */
	static void answer(TriviaApplet applet, boolean right)
	{
		// Record i's right letter is i mod 4, and adding 1 picks the next button, which is never
		// right; for record 3 the right button is D and the wrong one wraps to A.
		press(button(applet, shown(applet)+(right ? 0 : 1)));
	}

	static void assertChoicesOn(TriviaApplet applet, boolean on)
	{
		// The choices are on while a question waits, and Next is on once it is answered.
		assertEquals(on, applet.aButton.isEnabled());
		assertEquals(on, applet.bButton.isEnabled());
		assertEquals(on, applet.cButton.isEnabled());
		assertEquals(on, applet.dButton.isEnabled());
		assertEquals(!on, applet.nextButton.isEnabled());
	}

	/** Answers the first rights right and the rest wrong until the end; returns how many. */
	static int play(TriviaApplet applet, int rights)
	{
		int		played=0;
		// The loop stops once pressing Next leaves the choices disabled, which is how the game
		// ends.
		while (applet.aButton.isEnabled())
		{
			answer(applet, played<rights);
			press(applet.nextButton);
			played++;
		}
		return played;
	}

	@Test
	public void loadsAQuiz() throws Exception
	{
		TriviaApplet	applet=start(quiz(3));
		int				i=shown(applet);
		assertEquals("Q"+i, applet.questionArea.getText());
		assertEquals("B"+i, applet.bButton.getLabel());
		assertEquals("C"+i, applet.cButton.getLabel());
		assertEquals("D"+i, applet.dButton.getLabel());
		assertEquals("Score: 0", applet.scoreLabel.getText());
		assertChoicesOn(applet, true);
	}

	@Test
	public void shufflesWholeRecords() throws Exception
	{
		Set<String>		firsts=new HashSet<String>();
		Set<Object>		lasts=new HashSet<Object>();
		for (int run=0; run<20; run++)
		{
			TriviaApplet	applet=start(quiz(5));
			Set<String>		seen=new HashSet<String>();
			for (int j=0; j<5; j++)
			{
				// Row j of every parallel vector must hold fields of the same record i after the
				// shuffle.
				String	question=(String)applet.questions.elementAt(j);
				int		i=Integer.parseInt(question.substring(1));
				seen.add(question);
				assertEquals("A"+i, applet.choicesa.elementAt(j));
				assertEquals("B"+i, applet.choicesb.elementAt(j));
				assertEquals("C"+i, applet.choicesc.elementAt(j));
				assertEquals("D"+i, applet.choicesd.elementAt(j));
				assertEquals(""+"abcd".charAt(i%4), applet.answers.elementAt(j));
				assertEquals("E"+i, applet.explanations.elementAt(j));
			}
			// Five distinct questions in five rows means no record was lost or duplicated.
			assertEquals(5, seen.size());
			firsts.add(applet.questionArea.getText());
			lasts.add(applet.questions.lastElement());
		}
		// If every order is equally likely, the same first question in all 20 runs has chance
		// (1/5)^19.
		assertTrue("the first question never changes", firsts.size()>1);
		assertTrue("the last question never changes", lasts.size()>1);
	}

	@Test
	public void answersRightAndWrong() throws Exception
	{
		TriviaApplet	applet=start(quiz(2));
		int				i=shown(applet);
		answer(applet, true);
		// The explanation follows a verdict prefix, and only a right answer raises the score.
		assertEquals("Correct! E"+i, applet.questionArea.getText());
		assertEquals("Score: 1", applet.scoreLabel.getText());
		assertChoicesOn(applet, false);

		applet=start(quiz(2));
		i=shown(applet);
		answer(applet, false);
		assertEquals("Sorry... E"+i, applet.questionArea.getText());
		assertEquals("Score: 0", applet.scoreLabel.getText());
		assertChoicesOn(applet, false);
	}

	@Test
	public void nextShowsTheNextQuestionWrapped() throws Exception
	{
		// The repeated word has no space, so no line break can fall inside it.
		String	words=" which of these words and a Supercalifragilistic"+"expialidocious".repeat(6)
			+" one would be the longest if they were all set out in a row across the screen?";
		TriviaApplet	applet=start("Q0"+words+"~A0~B0~C0~D0~a~E0~\nQ1"+words+"~A1~B1~C1~D1~b~E1~\n");
		int				first=shown(applet);
		answer(applet, true);
		press(applet.nextButton);

		int		i=shown(applet);
		// With two records the next one is the other: a first of 0 gives 1, and a first of 1 gives
		// 0.
		assertEquals(1-first, i);
		assertEquals("D"+i, applet.dButton.getLabel());
		assertChoicesOn(applet, true);
		String[]	lines=applet.questionArea.getText().split("\n");
		assertTrue(lines.length>2);
		// Joining the lines with spaces restores the text, so wrapping only turns spaces into line
		// breaks.
		assertEquals("Q"+i+words, String.join(" ", lines));
		FontMetrics	metrics=applet.getFontMetrics(applet.getFont());
		for (String line : lines)
			assertTrue(line, metrics.stringWidth(line)<=470 || !line.contains(" "));
	}

	@Test
	public void endMessageByScore() throws Exception
	{
		String[]	messages={"message18", "M18", "message14", "M14", "message9", "M9", "message0", "M0"};
		// Each pair is the number answered right and the message expected; 8 is below 9, so it
		// falls through to message0.
		int[][]		scores={{18, 18}, {14, 14}, {9, 9}, {8, 0}};
		for (int[] score : scores)
		{
			TriviaApplet	applet=start(quiz(22), messages);
			// 22 records are loaded, but a game ends after 20 questions.
			assertEquals(20, play(applet, score[0]));
			assertEquals("M"+score[1], applet.questionArea.getText());
			assertFalse(applet.nextButton.isEnabled());
		}
		TriviaApplet	applet=start(quiz(3), messages);
		// With fewer than 20 records the game ends when they run out, and a score of 3 is below 9.
		assertEquals(3, play(applet, 3));
		assertEquals("M0", applet.questionArea.getText());
	}

	@Test
	public void coloursAndFont() throws Exception
	{
		// Spaces around the numbers and a capitalised style word are accepted.
		TriviaApplet	applet=start(quiz(2), "foreground", "255,0,0", "background", " 0, 0, 255", "font", "Serif, Bold, 18");
		assertEquals(new Color(255, 0, 0), applet.getForeground());
		assertEquals(new Color(0, 0, 255), applet.getBackground());
		assertEquals(new Font("Serif", Font.BOLD, 18), applet.getFont());

		// A colour name or a component above 255 leaves the colour unset; the style word
		// font.italic still yields italic.
		applet=start(quiz(2), "foreground", "red", "background", "0,0,256", "font", "Monospaced, font.italic, 12");
		assertFalse(applet.isForegroundSet());
		assertFalse(applet.isBackgroundSet());
		assertEquals(new Font("Monospaced", Font.ITALIC, 12), applet.getFont());
	}

	@Test
	public void titleBar() throws Exception
	{
		TriviaApplet	applet=start(quiz(2), "title", "My Trivia Questions", "titlefont", "Serif, italic, 24");
		// The title label is the first child of the panel that holds the score label.
		Label	title=(Label)applet.scoreLabel.getParent().getComponent(0);
		assertEquals("My Trivia Questions", title.getText());
		assertEquals(new Font("Serif", Font.ITALIC, 24), title.getFont());

		applet=start(quiz(2));
		assertEquals("Mad Libs", ((Label)applet.scoreLabel.getParent().getComponent(0)).getText());
	}

	@Test
	public void noQuizNoInterface() throws Exception
	{
		TriviaApplet	applet=start(null);
		// Without dataurl the applet adds no components at all.
		assertEquals(0, applet.getComponentCount());

		// a read that fails after the first record: none of it is played, and the stream is closed
		boolean[]	closed={false};
		// A stream handler factory can be set only once per JVM, and a second call throws an
		// Error. Returning null for other protocols keeps the built-in handlers, including the
		// file handler that start uses.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("cut") ? null : new URLStreamHandler()
		{
			protected URLConnection openConnection(URL url)
			{
				return new URLConnection(url)
				{
					public void connect() { }
					public InputStream getInputStream()
					{
						return new InputStream()
						{
							// The stream serves one whole record, and the read after it throws.
							byte[]	record=quiz(1).getBytes();
							int		at=0;
							public int read() throws IOException
							{
								if (at==record.length)
									throw new IOException("cut");
								return record[at++];
							}
							public void close() { closed[0]=true; }
						};
					}
				};
			}
		});
		// The dataurl here points at the failing stream instead of a temporary file.
		applet=start(null, "dataurl", "cut:quiz");
		assertEquals(0, applet.getComponentCount());
		assertTrue(closed[0]);
	}
}
