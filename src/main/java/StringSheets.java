/**
 * String sheet file names indexed by sheet id; GameUtil.loadStringSheet reads entry id from under
 * /text/, so the order must match the ids callers pass.
 */
public interface StringSheets
{
	public static final String[] sheetNames = new String[]
	{
		// 00 - For common strings
		"GENERAL.string",

		// 01 - For menu items
		"MENU.string",

		// 02 - For intro texts
		"2_INTRO.string",

		// 03
		"TASK_1_5.string",

		// 04
		"TASK_1_7.string",

		// 05
		"TASK_1_9.string",

		// 06
		"TASK_1_10.string",

		// 07
		"TASK_2_4.string",

		// 08
		"TASK_2_7.string",

		// 09
		"TASK_3_1.string",

		// 10
		"TASK_3_4.string",

		// 11
		"TASK_3_5.string",

		// 12
		"TASK_3_6.string",
		
		// 13
		"BASE.string",
	};
}
