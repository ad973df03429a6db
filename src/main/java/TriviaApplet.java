import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  The Trivia Applet is designed to read and parse a text file containing multiple choice
 *  questions and answers. Here is the grammar for the file:
 *
 *  question1~choicea1~choiceb1~choicec1~choiced1~correctAnswer1~explanation1~
 *  question2~choicea2~choiceb2~choicec2~choiced2~correctAnswer2~explanation2~
 *					.
 *					.
 *					.
 *  questionN~choiceaN~choicebN~choicecN~choicedN~correctAnswerN~explanationN~
 *
 *  Note that you can have as many questions as you'd like within the file, but they all
 *  must follow the pattern above.
 *
 *  The applet parameters and their default values are:
 *
 *	dataurl: The URL of the text file with the question and answer data.  This
 * 		parameter must be supplied to the applet.
 *
 *	background: The color of the background, which will vary with the specific browser
 *		and operating system. The default is used. Here's what the value looks like:
 *
 *		background: 255,0,0
 *
 *	foreground: The color of the foreground, which will vary with the specific browser
 *		and operating system. The default is used. Here's what the value looks like:
 *
 *		foreground: 255,255,255
 *
 *	font: The font and style used in the applet. This parameter is optional. If the
 *		parameter is not specified, it will default to the browser's default font, and
 *		the style presentation will be plain. Here's what the value looks like:
 *
 *		font: Courier, bold, 18
 *
 *			Note that the font and size will vary with the specific browser and
 *				operating system
 *
 *
 *	message18: This message will be displayed if the user scores an 18 or higher. Here's
 *		what the value looks like:
 *
 *		message18: Oh boy, oh boy!  you're a real trivia buff, aren't you?
 *
 *	message14: This message will be displayed if the user scores a 14 or higher, but
 *		less than 18. Here's what the value looks like:
 *
 *		message14: Not too bad, keep practicing.
 *
 *	message9: This message will be displayed if the user scores a 9 or higher, but
 *		less than 14. Here's what the value looks like:
 *
 *		message9: Hmmmm, can you turn your monitor so we can see the screen?  ;)
 *
 *	message0: This message will be displayed if the user scores less that 9. Here's
 *		what the value looks like:
 *
 *		message0: Cheaters never win! Try playing fair and you could win something.
 *
 *	title: The text to place in the upper left corner of the screen. Here's what the
 *		value looks like:
 *
 *		title: My Trivia Questions
 *
 *	titlefont: The font and style used for your title. This parameter is optional.
 *		If the parameter is not specified, it will default to the standard system font,
 *		but the style will be plain. Here's what the value looks like:
 *
 *		titlefont: Helvetica, bold, 24
 *
 *		    Note that the font and size will vary with the specific browser and
 *				operating system.
 *
 *
*/

public class TriviaApplet extends Applet
{
	/** For holding the questions. */
	Vector		questions;

	/** For holding the a choices. */
	Vector		choicesa;

	/** For holding the b choices. */
	Vector		choicesb;

	/** For holding the c choices. */
	Vector		choicesc;

	/** For holding the d choices. */
	Vector		choicesd;

	/** For holding the correct answers. */
	Vector		answers;

	/** For holding the explanation of the correct answers. */
	Vector		explanations;

	/** For showing the questions and user feedback. */
	TextArea 	questionArea;

	/** For showing the score! */
	Label		scoreLabel;

	/** For a button. */
	Button		aButton;

	/** For b button. */
	Button		bButton;

	/** For c button. */
	Button		cButton;

	/** For d button. */
	Button		dButton;

	/** For next button. */
	Button		nextButton;

	/** For holding the score. */
	int			score;

	/** For counting questions. */
	int			current;

	/**
	 *  This method is called whenever the applet is started (ie. when it is loaded or
	 *  reloaded), and is where all initialization is done.
	 *
	*/
	public void init()
	{
		//score and question count are initially 0
		score=0;
		current=0;

		//obtain the file as a string
		String dataurl;
		dataurl=getParameter("dataurl");
		// The result is the whole file with its line breaks removed, so the end of one line runs
		// straight into the start of the next. A record that spans lines needs its own space or ~
		// at each break.
		dataurl=getFileAsString(dataurl);

		//if we have file on which to operate
		if (dataurl!=null && dataurl.length()>0)
		{
			//parse up that file and fill the vectors
			fillVectors(dataurl);
			//now set up the interface elements
			setupGUI();
			//randomize the question order
			randomize();
			//put the components on the screen
			buildGUI();
		}
	}

	/**
	 *  This method sets up the GUI, that is, the colors of the various elements and the
	 *  Font to be used.
	 *
	*/
	public void setupGUI()
	{
		//make a tokenizer for holding the parts of the spec
		StringTokenizer		specTokenizer;

		//get the foreground spec and convert from a string into a color
		String foreSpec=getParameter("foreground");
		if (foreSpec!=null)
		{
			specTokenizer=new StringTokenizer(foreSpec, ",");
			try
			{
				// The three comma-separated values are red, green and blue, each from 0 to 255, as
				// in "255,0,0". Any missing token, non-number or out-of-range value is caught
				// here, and the default color stays.
				Color	foregroundColor=new Color(Integer.parseInt(specTokenizer.nextToken().trim()),
					Integer.parseInt(specTokenizer.nextToken().trim()),
					Integer.parseInt(specTokenizer.nextToken().trim()));
				setForeground(foregroundColor);
			}
			catch (Exception e)
			{
				;
			}

		}

		//get the background spec and convert from a string into a color
		String backSpec=getParameter("background");
		if (backSpec!=null)
		{
			specTokenizer=new StringTokenizer(backSpec, ",");
			try
			{
				Color	backgroundColor=new Color(Integer.parseInt(specTokenizer.nextToken().trim()),
					Integer.parseInt(specTokenizer.nextToken().trim()),
					Integer.parseInt(specTokenizer.nextToken().trim()));
				setBackground(backgroundColor);
			}
			catch (Exception e)
			{
				;
			}
		}

		//get the font spec and convert from a string into a font
		String fontSpec=getParameter("font");
		if (fontSpec!=null)
		{
			specTokenizer=new StringTokenizer(fontSpec, ",");
			// Unlike the colors, the font spec is not guarded. It needs all three parts, name,
			// style and size, or nextToken or parseInt throws out of init.
			String	fontName=specTokenizer.nextToken().trim();
			String	fontStyleString=specTokenizer.nextToken().trim().toLowerCase();
			int		fontStyle=Font.PLAIN;
			// Only bold and italic are recognised, and case is ignored. Any other style word gives
			// plain.
			if (fontStyleString.equals("bold") || fontStyleString.equals("font.bold"))
				fontStyle=Font.BOLD;

			else if (fontStyleString.equals("italic") || fontStyleString.equals("font.italic"))
				fontStyle=Font.ITALIC;

			int		fontSize=Integer.parseInt(specTokenizer.nextToken().trim());
			Font	theFont=new Font(fontName, fontStyle, fontSize);
			setFont(theFont);
		}
	}

	/**
	 *  This method is for loading the data file and translating it into a string. This is
	 *  required to load in the data file from a remote site.
	 *
	 *	@param	urlString	The URL of the data file.
	 *	@return	The contents of the data file as a string, with line breaks removed, or null
	 *			if the file can't be opened or read.
	*/
	public String getFileAsString(String urlString)
	{
		InputStream				is=null;
		BufferedReader			in=null;
		String					markup;
		URL						url;
		URLConnection			conn;

		StringBuffer			output=new StringBuffer();

		//"try" to open up the file, then read it into a string
		try
		{
			//get a connection
			url=new URL(urlString);
			conn=url.openConnection();
			//get an inputstream
			is=conn.getInputStream();
			in=new BufferedReader(new InputStreamReader(is));
			while ((markup=in.readLine())!=null)
			{
				output.append(markup);
			}
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			//close the stream
			try
			{
				if (in!=null)
					in.close();
				if (is!=null)
					is.close();
			}
			catch (IOException e)
			{
				;
			}
		}

		//return the contents
		return output.toString();
	}

	/**
	 *  This method parses the data string and stores the various pieces of data in their
	 *  proper vectors.
	 *
	 *	@param	dataStream	A string of quiz data, as specified in the documentation.
	*/
	public void fillVectors(String dataStream)
	{
		//set up each vector
		questions=new Vector();
		choicesa=new Vector();
		choicesb=new Vector();
		choicesc=new Vector();
		choicesd=new Vector();
		answers=new Vector();
		explanations=new Vector();

		//make a tokenizer that uses ~ as the dividing character
		StringTokenizer		izer=new StringTokenizer(dataStream, "~");

		//until there are no more elements
		while (izer.hasMoreTokens())
		{
			//take the next seven tokens and throw them in the appropriate vector
			questions.addElement(izer.nextToken());
			choicesa.addElement(izer.nextToken());
			choicesb.addElement(izer.nextToken());
			choicesc.addElement(izer.nextToken());
			choicesd.addElement(izer.nextToken());
			// The answer token is kept untrimmed, and checkAnswer compares it exactly with "a",
			// "b", "c" or "d". So the file must hold that single lowercase letter with no spaces
			// around it.
			answers.addElement(izer.nextToken());
			explanations.addElement(izer.nextToken());
		}
	}

	/**
	 *  This method adds a question to the scrolling TextArea. It does pretty fancy word
	 *  wrapping so that the questions can be of any length. Yup, it's a hack, but it
	 *  works, and it's snappy.
	 *
	*/
	public void addQuestion()
	{
		//how wide, in pixels, are we allowed to go before we have to wrap around
		int maxWidth=Integer.parseInt(getParameter("width"));
		//obtain the font's metrics
		FontMetrics	theMetrics=getFontMetrics(getFont());
		//get the current question
		String			question=(String)questions.elementAt(current);

		//if the whole thing won't fit without wrapping around
		if (theMetrics.stringWidth(question)>=(maxWidth-30))
		{
			//clear the question area
			questionArea.setText("");
			//make a tokenizer for the question
			StringTokenizer		wordTokenizer=new StringTokenizer(question);
			//we will store words as we go here
			String				line="";
			//this here is the word from the tokenizer
			String				word="";
			//while there are words left...
			while (wordTokenizer.hasMoreTokens())
			{
				//get the next word
				word=wordTokenizer.nextToken();
				//if the current string has no words, and it's way too long...
				if ((line.equals("")) && (theMetrics.stringWidth(word)>(maxWidth-30)))
					//just append it to the TextArea
					questionArea.append(word+"\n");

				//if adding this word will make the string too wide...
				else if (theMetrics.stringWidth(line+" "+word)>(maxWidth-30))
				{
					//append the line built so far
					questionArea.append(line+"\n");
					//set line to word
					line=word;
					//if word itself is too wide...
					if (theMetrics.stringWidth(line)>(maxWidth-30))
					{
						//append it to the TextArea
						questionArea.append(line+"\n");
						// A word wider than a whole line gets a line of its own, and line restarts
						// empty so the next word begins a fresh line.
						line="";
					}
				}
				//just a continuation
				else if (line.equals(""))
				{
					// This is the first word of a new line, so no leading space is added.
					line=word;
				}
				//put the next word on there and keep going
				else
				{
					line+=" "+word;
				}
			}
			//if there is anything left in line after that, write it to the textarea
			if (!line.equals(""))
				questionArea.append(line+"\n");
		}
		//it all fit, just throw it in the TextArea
		else
		{
			// setText replaces whatever the previous question or explanation left behind. The
			// wrapped branch clears the area first for the same reason.
			questionArea.setText(question);
		}
	}

	/**
	 *  This method randomizes the order of the questions. Note that this doesn't alter
	 *  the data file per se, just how the questions are presented to the user.
	 *
	*/
	public void randomize()
	{
		//need a random generator
		Random		generator=new Random();
		int			slot;

		//keep doing this for twice as many times as there are questions
		for (int r=0; r<questions.size()*2; r++)
		{
			//get a random number between 0 and the number of questions
			slot=(int)(generator.nextFloat()*(questions.size()+1));
			//put all the first entries of each vector into a new random slot
			questions.insertElementAt(questions.firstElement(), slot);
			questions.removeElementAt(0);
			choicesa.insertElementAt(choicesa.firstElement(), slot);
			choicesa.removeElementAt(0);
			choicesb.insertElementAt(choicesb.firstElement(), slot);
			choicesb.removeElementAt(0);
			choicesc.insertElementAt(choicesc.firstElement(), slot);
			choicesc.removeElementAt(0);
			choicesd.insertElementAt(choicesd.firstElement(), slot);
			choicesd.removeElementAt(0);
			answers.insertElementAt(answers.firstElement(), slot);
			answers.removeElementAt(0);
			explanations.insertElementAt(explanations.firstElement(), slot);
			explanations.removeElementAt(0);
		}
	}

	public void buildGUI()
	{
		//we're going to use a BorderLayout
		setLayout(new BorderLayout());

		//one panel can hold additional panels
		Panel		containerPanel=new Panel();

		//one for top bar where score is displayed
		Panel		labelPanel=new Panel();

		//for main layout
		GridBagLayout		glayout=new GridBagLayout();
		GridBagConstraints	gcon=new GridBagConstraints();

		//for title bar, set the GridBagLayout to a simpler layout
		labelPanel.setLayout(glayout);
		//anchor all items to the left
		gcon.anchor=GridBagConstraints.WEST;
		// weightx 1 lets the title and score cells share the extra width. Together with the WEST
		// and EAST anchors, this keeps the title on the left and the score on the right.
		gcon.weightx=1;

		//get title text if it exists and if not then use the default. The text will go on the left
		String titleText=getParameter("title");
		if (titleText==null)
			titleText="Mad Libs";
		Label        titleLabel=new Label(titleText);

		//get the title font spec and convert from a string into a font
		String	titleFontSpec=getParameter("titlefont");
		if (titleFontSpec!=null)
		{
			//make a temporary tokenizer for holding font and style data
			StringTokenizer	titleFontTokenizer=new StringTokenizer(titleFontSpec, ",");

			// This follows the same name, style and size format as the "font" parameter, and it
			// also throws if a part is missing.
			String	fontName=titleFontTokenizer.nextToken().trim();
			String	fontStyleString=titleFontTokenizer.nextToken().trim().toLowerCase();
			int		fontStyle=Font.PLAIN;
			if (fontStyleString.equals("bold") || fontStyleString.equals("font.bold"))
				fontStyle=Font.BOLD;

			else if (fontStyleString.equals("italic") || fontStyleString.equals("font.italic"))
				fontStyle=Font.ITALIC;

			int		fontSize=Integer.parseInt(titleFontTokenizer.nextToken().trim());
			Font	theFont=new Font(fontName, fontStyle, fontSize);
			titleLabel.setFont(theFont);
		}
		gcon.gridwidth=1;
		glayout.setConstraints(titleLabel, gcon);
		labelPanel.add(titleLabel);

		//now we make the score one
		scoreLabel=new Label("Score: "+score);
		//it will be the last entry before we go to a new line
		gcon.gridwidth=GridBagConstraints.REMAINDER;
		//make it right justified
		gcon.anchor=GridBagConstraints.EAST;
		//and add it
		glayout.setConstraints(scoreLabel, gcon);
		labelPanel.add(scoreLabel);

		//we use a GridLayout for vertical stacking
		containerPanel.setLayout(new GridLayout(6,1));

		//the Button that contains the a option, note that it calls the checkAnswer class
		//method if it is pressed
		aButton=new Button((String)choicesa.elementAt(current));
		aButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				checkAnswer("a");
			}
		});
		//add it to the container panel
		containerPanel.add(aButton);

		//the Button that contains the b option, note that it calls the checkAnswer class
		//method if it is pressed
		bButton=new Button((String)choicesb.elementAt(current));
		bButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				checkAnswer("b");
			}
		});
		//add it to the container panel
		containerPanel.add(bButton);

		//the Button that contains the c option, note that it calls the checkAnswer class
		//method if it is pressed
		cButton=new Button((String)choicesc.elementAt(current));
		cButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				checkAnswer("c");
			}
		});
		//add it to the container panel
		containerPanel.add(cButton);

		//the Button that contains the d option, note that it calls the checkAnswer class
		//method if it is pressed
		dButton=new Button((String)choicesd.elementAt(current));
		dButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				checkAnswer("d");
			}
		});
		//add it to the container panel
		containerPanel.add(dButton);

		//the Button that goes to the next question, or shows the final message after
		//the last one
		nextButton=new Button("Next");
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				//up the question count
				current++;
				//turn the button off
				nextButton.setEnabled(false);
				//if we haven't reached the end
				if (current<20 && current<questions.size())
				{
					//add the question
					addQuestion();
					//change button text to display choices
					aButton.setLabel((String)choicesa.elementAt(current));
					bButton.setLabel((String)choicesb.elementAt(current));
					cButton.setLabel((String)choicesc.elementAt(current));
					dButton.setLabel((String)choicesd.elementAt(current));
					//make the buttons available
					aButton.setEnabled(true);
					bButton.setEnabled(true);
					cButton.setEnabled(true);
					dButton.setEnabled(true);
				}
				//if we have reached the end
				else
				{
					//select a message based on the score
					if (score>=18)
						questionArea.setText(getParameter("message18"));

					else if (score>=14)
						questionArea.setText(getParameter("message14"));

					else if (score>=9)
						questionArea.setText(getParameter("message9"));

					else
						questionArea.setText(getParameter("message0"));
				}
			}

		});
		//turn off the button
		nextButton.setEnabled(false);
		//add it to the container panel
		containerPanel.add(nextButton);

		//add a little bit of promotion
		containerPanel.add(new Label("Trivia Applet available at http://www.quizmaker.example"));

		//add the title bar panel at the top
		add(labelPanel, "North");
		//add the GridLayout panel at the bottom
		add(containerPanel, "South");

		//we use a textarea for the question area because it scrolls without any extra
		//effort
		questionArea=new TextArea();
		questionArea.setEditable(false);
		addQuestion();
		add(questionArea, "Center");
	}

	/**
	 *  This is the method that checks to see if the user picked the right choice. The
	 *  choice is compared exactly against the answer stored for the current question.
	 *
	 *	@param	choiceLabel	The letter (a, b, c or d) of the choice the user made.
	*/
	public void checkAnswer(String choiceLabel)
	{
		//if the choice is correct
		if (choiceLabel.equals(answers.elementAt(current)))
		{
			//up the score
			score++;
			//reflect the score
			scoreLabel.setText("Score: "+score);
			//display the explanation
			questionArea.setText("Correct! "+explanations.elementAt(current));
		}
		//the choice was not correct
		else
		{
			//just show the correct answer explanation
			questionArea.setText("Sorry... "+explanations.elementAt(current));
		}
		//disable the buttons so that the user can't play around
		aButton.setEnabled(false);
		bButton.setEnabled(false);
		cButton.setEnabled(false);
		dButton.setEnabled(false);
		//enable the next button
		nextButton.setEnabled(true);
	}

	/**
	 * Called after init() and during each return to the applet's document.
	*/
	public void start()
	{
	}

	/**
	 * Called whenever leaving the document with the applet on it.
	*/
	public void stop()
	{
	}

	/**
	 * Called when the applet is being discarded.
	*/
	public void destroy()
	{
	}
}
