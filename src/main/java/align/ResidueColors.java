/*
 * Maps a one-letter residue character to an RGB triple in a new three-element int array, so
 * callers may change the returned array freely. Matching is exact and case-sensitive: any
 * character without a case, including lowercase letters other than 'x', falls through the switch
 * untouched.
 */
package align;

public class ResidueColors {

	public static int[] getColor(char residue)
	{
		// Java zero-fills a new int array, so an unmatched character returns {0, 0, 0}.
		int color[] = new int[3];
		
		// Each case sets all three channels and then breaks, so no case runs into the next one.
		switch (residue)
		{
		case 'A':
			color[0] = 95; color[1] = 142; color[2] = 71;
			break;
		case 'R':
			color[0] = 178; color[1] = 3; color[2] = 0;
			break;
		case 'N':
			color[0] = 188; color[1] = 33; color[2] = 210;	
			break;
		case 'D':
			color[0] = 220; color[1] = 27; color[2] = 249;
			break;
		case 'C':
			color[0] = 153; color[1] = 255; color[2] = 187;
			break;
		case 'Q':
			color[0] = 208; color[1] = 72; color[2] = 151;
			break;
		case 'E':
			color[0] = 255; color[1] = 51; color[2] = 255;
			break;
		case 'G':
			color[0] = 0; color[1] = 104; color[2] = 232;
			break;
		case 'H':
			color[0] = 176; color[1] = 83; color[2] = 85;
			break;
		case 'I':
			color[0] = 196; color[1] = 224; color[2] = 106;
			break;			
		case 'L':
			color[0] = 196; color[1] = 205; color[2] = 130;
			break;
		case 'K':
			color[0] = 174; color[1] = 0; color[2] = 39;
			break;
		case 'M':
			color[0] = 207; color[1] = 176; color[2] = 120;
			break;
		case 'F':
			color[0] = 210; color[1] = 202; color[2] = 137;
			break;	
		case 'P':
			color[0] = 145; color[1] = 131; color[2] = 181;	
			break;
		case 'S':
			color[0] = 123; color[1] = 101; color[2] = 176;
			break;

		case 'T':
			color[0] = 173; color[1] = 128; color[2] = 136;
			break;
		case 'W':
			color[0] = 232; color[1] = 198; color[2] = 149;
			break;
		case 'Y':
			color[0] = 227; color[1] = 144; color[2] = 161;
			break;
		case 'V':
			color[0] = 173; color[1] = 214; color[2] = 96;
			break;
		// 'X', lowercase 'x' and '-' all share the same triple.
		case 'X':
			color[0] = 255; color[1] = 0; color[2] = 0;
			break;
		case 'x':
			color[0] = 255; color[1] = 0; color[2] = 0;
			break;
		case '-':
			color[0] = 255; color[1] = 0; color[2] = 0;
			break;
		}
		
		return color; 
	}
}
