package align;

import app.model.Cluster;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

// The actual alignment process
public class CyclicAligner
{
	// returns aligned cluster
	public Cluster align(Cluster c)
	{
		// instantiate one sequence entry for each item in a cluster
		SequenceEntry[] sequence_entries = new SequenceEntry[c.members.size()];
		for (int i = 0; i < sequence_entries.length; i++)
		{
			Object linkTag = new Object();
			// An empty links list leaves a fresh placeholder object, otherwise links must hold one
			// entry per member.
			if (c.links.size() > 0)
				linkTag = c.links.get(i);
			Object auxTag = new Object();
			if (c.rows.size() > 0)
				auxTag = c.rows.get(i);
			
			// members must hold integer text, and the part before the first comma of each column
			// is the string aligned.
			sequence_entries[i] = new SequenceEntry(this,
					Integer.valueOf(c.members.get(i).toString()),			// order
					new StringTokenizer(c.columns.get(i).toString(), ",").nextToken(),	// first token of the line is the string to align
					c.columns.get(i).toString(), 		// full line
					linkTag, 								// links
					auxTag);								// row tag
		}
		
		// sort array by name lengths, shortest first
		Arrays.sort(sequence_entries);
		// create sorted array of only the strings to align
		String[] nucleotides = new String[sequence_entries.length];
		for (int i = 0; i < nucleotides.length; i++)
		{
			nucleotides[i] = sequence_entries[i].name;
		}
		
		// align nucleotide array
		alignStrings(nucleotides);
		
		// create cluster from aligned sequences
		ArrayList columns = new ArrayList();
		ArrayList members = new ArrayList();
		ArrayList links = new ArrayList();
		ArrayList rows = new ArrayList();
		for (int i = 0; i < nucleotides.length; i++)
		{
			StringBuffer newline = new StringBuffer();
			StringTokenizer currentString = new StringTokenizer(sequence_entries[i].line, ",");
			// skip first token (name) and then re-add it after alignment
			currentString.nextToken();
			newline.append(nucleotides[i] + ",");
			while (currentString.hasMoreTokens())
			{
				newline.append(currentString.nextToken() + ",");
			}
			// Drops the trailing comma added after the last token.
			columns.add(newline.substring(0, newline.length()-1));
			members.add(sequence_entries[i].order);
			rows.add(sequence_entries[i].auxTag);
			links.add(sequence_entries[i].tag);
		}
		
		Cluster new_cluster = new Cluster(rows, columns, members, links);
		return new_cluster;
	}
	
	
	// rotates every string so that it best matches the master sequence
	public String[] alignStrings(String[] strings) 
	{
		// offset array contains number of shifts for every other sequence to obtain highest grade
		int[][] offsetArray = new int[strings.length][strings.length];

		// gradeArray contains the maximum achieved grade in comparison to other sequences
		int[][] gradeArray = new int[strings.length][strings.length];

		for (int x = 0; x < strings.length; x++)
		{
			for (int y = 0; y < strings.length; y++)
			{
				// no offset or grade when comparing string with itself
				if (x == y)
				{
					offsetArray[x][y] = 0;
					// gradeArray is initialized with 0
					continue;
				}
				// vars are reused in inner loops
				int highest_grade = -1;
				String s = new String();
				int offset = 0;
				// loop through string with shifts
				for (int z = 0; z < strings[y].length(); z++)
				{
					int grade = 0;
					// rotate comparison sequence by z positions
					s = strings[y].substring(z).concat(strings[y].substring(0, z));
					// Only the common prefix length is compared, so a longer string's tail never
					// counts.
					for (int w = 0; w < Math.min(strings[x].length(), strings[y].length()); w++)
					{
						if (strings[x].charAt(w) == s.charAt(w))
							grade++;
					}
					// compare and update highest grade for sequence
					if (grade > highest_grade)
					{
						highest_grade = grade;
						offset = z;
					}
						
				}
				offsetArray[x][y] = offset;
				gradeArray[x][y] = highest_grade;
			}
		}		
		
		
		// find master sequence
		int highest_grade = 0;
		int found = 0;
		
		for (int i = 0; i < gradeArray.length; i++)
		{
			int current = 0;
			for (int j = 0; j < gradeArray.length; j++)
			{
				current += gradeArray[i][j];
			}
			if (current > highest_grade)
			{
				highest_grade = current;
				found = i;
			}
			
		}
		
		// align all sequences according to offset with master array
		for (int i = 0; i < offsetArray.length; i++)
		{
			// Row found holds the shift of each string i measured against the master, so the
			// master itself gets 0.
			int offset = offsetArray[found][i];
			strings[i] = strings[i].substring(offset).concat(strings[i].substring(0,offset));
		}
		
		return strings;
	}
}
