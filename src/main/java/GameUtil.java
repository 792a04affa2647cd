import java.io.DataInputStream;
import java.util.Random;

public final class GameUtil
{

	/** Table for sin(alpha) ... should be make divided by 1024. */
	public static final short[] sinTable = new short[]
	{
		0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213,
		230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527,
		543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784,
		796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
		962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022,
		1023, 1023, 1024
	};

	/** Table for cos(alpha) ... should be make divided by 1024. */
	public static final short[] cosTable = new short[]
	{

		1024, 1024, 1023, 1023, 1022, 1020, 1018, 1016, 1014, 1011, 1008, 1005, 1002, 998, 994, 989, 984,
		979, 974, 968, 962, 956, 949, 943, 935, 928, 920, 912, 904, 896, 887, 878,
		868, 859, 849, 839, 828, 818, 807, 796, 784, 773, 761, 749, 737, 724, 711, 698, 685, 672, 658,
		644, 630, 616, 602, 587, 573, 558, 543, 527, 512, 496, 481, 465, 449, 433,
		416, 400, 384, 367, 350, 333, 316, 299, 282, 265, 248, 230, 213, 195, 178, 160, 143,
		125, 107, 89, 71, 54, 36, 18
	};

	/** Table for tan(alpha) ... should be make divided by 1024. */
	public static final int[] tanTable = new int[]
	{
		0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255,
		274, 294, 313, 333, 353, 373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 591,
		615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024,
		1060, 1098, 1137, 1178, 1220, 1265, 1311, 1359, 1409, 1462, 1518, 1577, 1639, 1704,
		1774, 1847, 1926, 2010, 2100, 2196, 2300, 2412, 2534, 2668, 2813, 2974, 3152,
		3349, 3571, 3822, 4107, 4435, 4818, 5268, 5807, 6465, 7286, 8340, 9743, 11704,
		14644, 19539, 29324, 58665
	};

	public static Random random = new Random();

	public static int currentSheet = -1;
	public static String [] strings = null;

	/**
	 * Get the angle (in degrees) of the direction from point A to point B.
	 */
	public static int angleBetween (int p_xa, int p_ya, int p_xb, int p_yb)
	{
		int angle = 0;

		// -- Check for valid inputs
		if (p_xa == p_xb)		// EXCEPTION 1: straight vertical
		{
			if (p_yb > p_ya)
			{
				return 90;
			}
			else if (p_yb < p_ya)
			{
				return 270;
			}
			else						// EXCEPTION 2: both points are the same
			{
				return 0;
			}
		}

		// Tangent of the direction scaled by 1024, e.g. dy 1, dx 1 gives 1024, which matches index
		// 45.
		int tanValue = (abs(p_yb - p_ya) << 10) / abs(p_xb - p_xa);
		// Picks the last table angle whose tangent does not exceed the value, so results are whole
		// degrees 0 to 89.
		for (int i = 0; i < tanTable.length; i++)
		{
			if (tanTable[i] > tanValue)
			{
				break;
			}

			angle = i;
		}

		// -- Calculate angle serve to direction
		if (p_xb > p_xa)
		{
			if (p_yb < p_ya)
			{
				angle = -angle;
			}
			else		// straight horizontal
			{
				if (p_yb == p_ya)
				{
					angle = 0;
				}
			}
		}
		else
		{
			// Points to the left are mirrored across the vertical axis; a level line to the left
			// yields -180 and then 180.
			if (p_yb > p_ya)
			{
				angle = 180 - angle;
			}
			else
			{
				angle = -180 + angle;
			}
		}

		// Java's remainder keeps the sign, so negatives are shifted into 0..359.
		if ((angle % 360) < 0)
		{
			return ((angle % 360) + 360);
		}

		return (angle % 360);
	}

	/**
	 * Angle (in degrees) whose sine is a / c.
	 *
	 * @param a Y-position value
	 * @param c distance (just a distance, negative distance = positive distance)
	 */
	public static int angleFromSin (int a, int c)
	{
		int a1, c1;

		// Signs are dropped, so the result is always in 0..90 or the error value -1.
		a1 = (a < 0 ? -a : a);
		c1 = (c < 0 ? -c : c);

		// Use a1, c1 for real calculation
		if (a1 == 0 || c1 == 0)
		{
			// No angle for this
			return 0;
		}

		// Two special cases: a == c, a + c == 0
		if (a1 == c1 || (a1 + c1) == 0)
		{
			return 90;
		}

		// Make sure that a <= c
		if (a1 > c1)
		{
			// INTERNAL ERROR
			logError("#ERR: GameUtil.getAngleFromSin - a > c!");
			// Callers receive -1 here, not an angle.
			return -1;
		}

		int sinValue = ((a1 << 10) / c1);
		int i, index = 0;

		// First angle whose sine reaches the value
		for (i = 0; i < sinTable.length; i++)
		{
			// Returns the smallest angle whose table sine is at least a/c, rounding up to the next
			// whole degree.
			if (sinTable[i] >= sinValue)
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Sine of an angle in degrees, scaled by 1024.
	 */
	public static int sin (int p_angle)
	{
		// Return fixed-float value
		int a = p_angle;
		// Reduces any integer angle into 0..359, so the 360 branch below is never reached.
		if ((a = (a % 360)) < 0)
		{
			a += 360;
		}

		int out = 0;
		int angle = a;

		if (angle < 90)
		{
			out = sinTable[angle];		// first 90 degree
		}
		else if (angle == 90)
		{
			out = 1024;		// 1.0f
		}
		else if (angle < 180)
		{
			// Uses sin(180 - a) = sin(a) to reuse the first-quadrant table.
			out = sinTable[180 - angle];	// second 90 degree
		}
		else if (angle == 180)
		{
			out = 0;
		}
		else if (angle < 270)
		{
			out = -sinTable[angle - 180];	// third 90 degree
		}
		else if (angle == 270)
		{
			out = -1024;		// -1.0f
		}
		else if (angle < 360)
		{
			out = -sinTable[360 - angle];	// fourth 90 degree
		}
		else if (angle == 360)
		{
			out = 0;
		}

		return out;
	}

	/**
	 * Cosine of an angle in degrees, scaled by 1024.
	 */
	public static int cos (int p_angle)
	{
		// Return fixed-float value
		int a = p_angle;
		if ((a = (a % 360)) < 0)
		{
			a += 360;
		}

		int out = 0;
		int angle = a;

		if (angle < 90)		// first 90 degree
		{
			out = cosTable[angle];
		}
		else if (angle == 90)		// second 90 degree
		{
			out = 0;
		}
		else if (angle < 180)
		{
			// Uses cos(180 - a) = -cos(a).
			out = -cosTable[180 - angle];
		}
		else if (angle == 180)		// third 90 degree
		{
			out = -1024;
		}
		else if (angle < 270)
		{
			out = -cosTable[angle - 180];
		}
		else if (angle == 270)		// fourth 90 degree
		{
			out = 0;
		}
		else if (angle < 360)
		{
			out = cosTable[360 - angle];
		}
		else if (angle == 360)
		{
			out = 1024;
		}

		return out;
	}

	/**
	 * Return a random number which is greater or equal to 0 and lower than a requested bound.
	 */
	public static int nextRandom (int rb)
	{
		// Integer.MIN_VALUE stays negative after negation, so the result can be negative in that
		// one case.
		int v = random.nextInt();
		if (v < 0)
		{
			v = -v;
		}

		// A bound of zero or less returns the unbounded non-negative value.
		if (rb > 0)
		{
			v %= rb;
		}

		return v;
	}

	/**
	 * Random number between lb and rb (both included).
	 */
	public static int randomRange (int lb, int rb)
	{
		int t_offset = 5;
		// Draws from 0..999 plus 5, so ranges wider than 1000 are not fully covered.
		return (lb + (t_offset + nextRandom (1000)) % (rb - lb + 1));
	}

	/**
	 * Absolute ...
	 */
	public static int abs (int p_input)
	{
		if (p_input < 0)
		{
			return -p_input;
		}

		return p_input;
	}

	/**
	 * Loads one sheet at a time into the shared strings array; reloading the current sheet is
	 * skipped.
	 */
	private static void loadStringSheet (int id)
	{
		try
		{
			// Validating sheet ID
			if (id < 0 || id >= StringSheets.sheetNames.length)
			{
				return;
			}
			if (id == currentSheet)
			{
				return;
			}

			// Clearing old strings
			clearStrings ();
			StringBuffer sb = new StringBuffer (24);
			sb.append ("/text/").append (StringSheets.sheetNames[id]);
			// The stream is resolved through String's class, so the path must be absolute.
			DataInputStream dis = new DataInputStream (sb.toString ().getClass ().getResourceAsStream (sb.toString ()));

			// Reading and parsing strings to store
			int a = 0;
			int count = dis.readInt ();
			// File layout: a count, then count cumulative end offsets, then the UTF-8 bytes back
			// to back.
			int[] offsets = new int[count];
			strings = new String[count];
			// currentSheet is set before the strings are read; a failed read clears it again.
			for (currentSheet = id; a < count; a++)
			{
				offsets[a] = dis.readInt ();
			}
			for (a = 0; a < count; a++)
			{
				// Each length is the difference from the previous end offset; the first is its
				// offset itself.
				int ll = (a <= 0 ? offsets[a] : offsets[a] - offsets[a - 1]);
				byte[] bs = new byte[ll];
				dis.readFully (bs);
				strings[a] = new String (bs, "UTF-8");
			}
			dis.close ();
		}
		catch (Exception e)
		{
			currentSheet = -1;
			e.printStackTrace ();
		}
	}

	public static String retrieveString (int strId, int sheet)
	{
		// Switching sheets discards the previous sheet's strings.
		loadStringSheet (sheet);
		if (strings == null)
		{
			System.out.println ("GameUtil.retrieveString() - No string in sheet: " + sheet);
			return null;
		}

		if (strId < 0 || strId >= strings.length)
		{
			System.out.println ("GameUtil.retrieveString() - strId is out of bound: " + strId);
			return null;
		}

		return strings[strId];
	}

	private static void clearStrings ()
	{
		currentSheet = -1;
		if (strings != null)
		{
			for (int i = 0; i < strings.length; i++)
			{
				strings[i] = null;
			}
			strings = null;
		}
	}

	/**
	 * Rect is {left, top, right, bottom} with edges included.
	 */
	public static boolean pointInRect (int x, int y, int[] rect)
	{
		if (rect == null || rect.length < 4)
		{
			return false;
		}

		// Position occurs within the rectangle
		if (x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3])
		{
			return true;
		}

		return false;
	}

	public static boolean isInScreen (int x, int y)
	{
		return pointInRect (x, y, new int[]
				{
					0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight
				});
	}

	/**
	 * Intersection with rectangle
	 *
	 * @param a first rectangle {left, top, right, bottom}
	 * @param b second rectangle {left, top, right, bottom}
	 * @return True if the rectangles overlap
	 */
	public static boolean rectsIntersect (int[] a, int[] b)
	{
		// Edges that only touch do not count as overlapping.
		if (a == null || b == null || a.length < 4 || b.length < 4)
		{
			logError ("#ERR: GameUtil.intersectRect(), rectangle invalid!");
			return false;
		}

		// -- P1: left - top
		int tleft = (a[0] > b[0] ? a[0] : b[0]);
		int ttop = (a[1] > b[1] ? a[1] : b[1]);

		// -- P2: right - bottom
		int tright = (a[2] > b[2] ? b[2] : a[2]);
		int tbottom = (a[3] > b[3] ? b[3] : a[3]);

		// -- Two tests: horizontal & vertical
		if (tleft >= tright)
		{
			return false;
		}
		if (ttop >= tbottom)
		{
			return false;
		}

		return true;
	}

	public static int[] spriteBounds (SpriteInstance p_sprite)
	{
		// Insufficient data
		int[] r = new int[]
		{
			0, 0, 0, 0
		};

		if (p_sprite == null || p_sprite.sprite == null)
		{
			return r;
		}

		// The frame index is the animation's first frame plus the frame offset within it.
		int frame = p_sprite.sprite.animStart[p_sprite.state[0]] + p_sprite.state[1];
		int t_id = p_sprite.sprite.animFrameIndex[frame] & 0xFF;

		// Error in character - unavailable data
		if (p_sprite.sprite.frameRectA == null)
		{
			return r;
		}

		if ((t_id >= 0) && (t_id < p_sprite.sprite.frameRectA.length))
		{
			if (p_sprite.sprite.frameRectA[t_id] == null)
			{
				return r;
			}

			// Frame rect is offset by the sprite's position to give screen bounds.
			r[0] = p_sprite.sprite.frameRectA[t_id][0] + p_sprite.getX ();
			r[1] = p_sprite.sprite.frameRectA[t_id][1] + p_sprite.getY ();
			r[2] = p_sprite.sprite.frameRectA[t_id][2] + p_sprite.getX ();
			r[3] = p_sprite.sprite.frameRectA[t_id][3] + p_sprite.getY ();
		}

		return r;
	}

	public static void logError (String p_text)
	{
		System.out.println (p_text);
	}
}
