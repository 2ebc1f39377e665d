/*
 * Counts delimiter occurrences once in the constructor, then nextToken returns the substrings
 * between them in order from a saved position, and hasMoreTokens allows one more call than that
 * count.
 */
package utils;

/**
 * Splits a line into the parts separated by a delimiter string.
 */
public class StringTokenizer {

    private int tokenCount =0;
    private int currentToken =0;
    private final String token;
    private final String line;
    private int oldpos = 0;

    public StringTokenizer(String line,String token) {
        int pos = 0;
        // Example: "a,b" with "," finds index 1, giving tokenCount 1 and two tokens.
        while ( (pos=line.indexOf(token,pos+token.length()))>=0) {
            tokenCount++;
        }
        this.token = token;
        this.line = line;
    }

    public boolean hasMoreTokens() {
        if (currentToken<=tokenCount) return true;
        else return false;
    }

    public String nextToken() {
        int pos = line.indexOf(token,oldpos);
        // A negative index means no later delimiter, so the rest of the line is returned.
        String ret = line.substring(oldpos,pos>0?pos:line.length());
        oldpos = pos + token.length();
        currentToken++;
        return ret;

    }
}
