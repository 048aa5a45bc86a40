/*
 * Interprets a short text script for an Npc one line at a time. parse cuts out the body between a
 * line starting with script and the next endScript line, and the runner is then driven by
 * executeLine and advance: executeLine returns true when the pass may go on and false when a line
 * such as talk, tip, boss or return hands control elsewhere. Lines starting with if go to evalIf,
 * which compares values from evalFunction and then runs or skips lines up to else or endIf.
 * Mission, addSp and dialog lines act through the GameController context, taken from the actor's
 * world or given by setContext.
 */
package unnamed;

public final class ScriptRunner {

    /**
     * key and args are overwritten by each executeLine: the first space-separated piece, and the
     * second piece split on commas, or null when the line has no second piece.
     */
    private String key;
    private String[] args;
    public boolean waiting;
    /**
     * Null when the runner was built without an actor, until setContext supplies one; every
     * mission, addSp, tip and condition line reaches through it.
     */
    private GameController context;
    
    private Npc actor;
	
    /**
     * Set when a talk line hands the actor its dialog; reset clears it together with waiting.
     */
    public boolean waitingForTalk;
    
    private String[] lines;

    private int lineIndex;

    /**
     * The actor also supplies the context, so a runner built with a null actor cannot run visible
     * or talk lines and needs setContext before any line that uses the context.
     */
    private ScriptRunner(final String[] lines, final Npc actor) {
        this.lines = lines;
        setIndex(0);
        if (actor!=null) {
            this.actor = actor;
            this.context = actor.world.game;
        }
    }

    /**
     * True while the index is before the last line: with 3 lines it holds at 0 and 1 and fails at
     * 2.
     */
    public boolean hasMoreLines() {
        return lineIndex < lines.length - 1;
    }

    /**
     * Rewinds to the first line and clears both wait flags; the return line calls it so the next
     * run starts from the top.
     */
    public void reset() {
        setIndex(0);
        waiting = false;
        waitingForTalk = false;
    }

    /**
     * Returns true when the next line may run and false when this line paused the script; lines
     * that return true are not advanced here, which is left to the caller or to evalIf.
     */
    public boolean executeLine() {
        String line = lines[lineIndex];
        final String[] temp = GameUtil.split(line, " ");
        if(temp.length<2){
        	this.key=temp[0];
        	this.args=null;
        }else{
        	this.key=temp[0];
            this.args=GameUtil.split(temp[1],",");
        }
        
        System.out.println(" key "+key);
        
        if (key.equals("if")) {
            return evalIf();
        } else if (key.equals("visible")) {
            actor.setVisible(args[0].equals("true"));
        } else if (key.equals("talk")) {
            actor.targetIndex = Integer.parseInt(args[0]);
            actor.setState((byte) 6);
            waitingForTalk = true;
            return false;
        } else if (key.equals("getMission")) {
            context.progress.start(Integer.parseInt(args[0]));
        } else if (key.equals("completeMission")) {
            context.progress.complete(Integer.parseInt(args[0]));
        } else if (key.equals("addSp")) {
            context.fieldScene.addSp(Integer.parseInt(args[0]));
        } else if (key.equals("blankTip")) {
            context.fieldScene.showDialogStyled(args, (byte) 5);
            advance(1);
            return false;
        } else if (key.equals("tip")) {
            context.fieldScene.showDialogStyled(args, (byte) 1);
            advance(1);
            return false;
        } else if (key.equals("boss")) {        
        	BattleScreen.setEnemyStats(new int[]{Integer.parseInt(args[0]), Integer.parseInt(args[1]),});
            com.GameView.switchScene(3);
            return false;
        } else if (key.equals("return")) {
            reset();
            return false;
        } else {
            System.out.println("error key "+key);
        }
        return true;
    }

    // always moves one line forward, whatever the step count
    public void advance(final int steps) {
        // setIndex ignores an index past the end, so on the last line this leaves lineIndex
        // unchanged.
        setIndex(lineIndex + 1);
    }
    /**
     * Positions matter: evalIf switches on them, with 0 for =, 1 for >, 2 for <, 3 for >=, 4 for
     * <= and 5 for !=.
     */
    private final static String[] operators = new String[]{"=", ">", "<", ">=", "<=", "!="};

    /**
     * Returns the index of the operator the text starts with, or -1 if none; for >=10 the loop
     * reaches index 3 before index 1.
     */
    private static int indexOfOperator(final String target) {
        // Tried from the end, so ">=" and "<=" are matched before ">", "<" and "=".
        for (int i = operators.length - 1; i >= 0; i--) {
            if (target.startsWith(operators[i])) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Returns a runner for the first script block holding at least one line before its endScript,
     * or null; for the lines script id=3, visible true, endScript the body is the single line
     * visible true.
     */
    public static ScriptRunner parse(final String[] lines, final Npc npc) {  
        // The do-while reads lines[0] before any bounds check, so lines needs at least one element.
        int i = 0;
        do {
            if (lines[i].startsWith("script")) {
                int endIndex = i + 1;
                for (int j = endIndex; j < lines.length; j++) {
                    // tests the script line itself; the parsed id is not kept
                    if(lines[i].startsWith("id")){
                    	Integer.parseInt(lines[i].substring(lines[i].indexOf("id=")+3).trim());
                    }
                    if (lines[j].startsWith("endScript")) {
                        endIndex = j;
                        break;
                    }
                }
                // An empty block, or a script line with no endScript after it, leaves endIndex - i
                // at 1, and the search goes on from the next line.
                if (endIndex - i >= 2) {
                	String[] body = new String[ endIndex - i - 1];
                    for (int j = 0; j < body.length; j++) {
                        body[j] = lines[j + i + 1];              
                    }
                    return new ScriptRunner(body, npc);
                }
            }
            i++;
        } while (i < lines.length);
        return null;
    }

    /**
     * Decides an if line, then runs or skips its block; the return value follows executeLine, true
     * to go on and false to pause.
     */
    private boolean evalIf() {
    	boolean ranLine=false;
   
        final int pos = lines[lineIndex].indexOf("if ");
        String condition=lines[lineIndex].substring(pos+3);
        System.out.println("isCondition  "+condition);       
        
        // The left side must be a function call, since the operator is looked for right after the
        // first closing parenthesis: for if grade()>=10, pos2 is 6, the operator is >= at index 3
        // and the right text is 10.
        int pos2=condition.indexOf(")");
        int opIndex = indexOfOperator(condition.substring(pos2+1,condition.length()));
       
        boolean result=false;
        if (opIndex==-1){
        	System.out.println("math code error!");
        }else{
        	
        	 int leftValue= evalFunction(condition.substring(0, pos2+1));
           System.out.println(" getFunctionValue "+leftValue);
        	
           String rightText=condition.substring(pos2+operators[opIndex].length()+1,condition.length());
        	 int rightValue = evalFunction(rightText);
             System.out.println(" getFunctionValuevvvv "+rightValue);
        	 // A right side that is no function is read as true, false or an integer; true means
        	 // left > 0 and false means left <= 0, whatever the operator.
        	 if(rightValue==-100){
        		 if (rightText.equals("true")) {
        			 result = leftValue>0;
        		 }else if (rightText.equals("false")){
        			 result = leftValue<=0;
        		 }else{
        		 switch(opIndex){
                 case 0:
                     if(Integer.parseInt(rightText) ==leftValue){
                         result =true;
                     }else{
                     	result =false;
                     }
                     break;
                 case 1:
                     if(leftValue>Integer.parseInt(rightText)){
                         result =true;
                     }else{
                     	result =false;
                     }
                     break;
                 case 2:
                     if(leftValue<Integer.parseInt(rightText)){
                         result =true;
                     }else{
                     	result =false;
                     }
                     break;
                 case 3:
                     if(leftValue>=Integer.parseInt(rightText)){
                         result =true;
                     }else{
                     	result =false;
                     }
                     break;
                 case 4:
                     if(leftValue<=Integer.parseInt(rightText)){
                         result =true;
                     }else{
                     	result =false;
                     }
                     break;
                 case 5:
                     if(Integer.parseInt(rightText)==leftValue){
                         result =false;
                     }else{
                     	result =true;
                     }
                     break;                
        		 }
        		 }
        	 }else{
        		 // When both sides are functions only equality is tested, whatever operator was
        		 // written.
        		 if(leftValue==rightValue){
        			 result=true;
        		 }else{
        			 result=false;
        		 }
        	 }
        			
        }

        
        // True branch: lines after the if run until one pauses; on reaching else, everything up to
        // the first endIf after it is skipped.
        if (result ){
            advance(1);
            while (hasMoreLines()) {   
            	if (executeLine() == false) {
                    return false;
                }
            	ranLine=true;
                advance(1);
                if(lines[lineIndex].equals("else")){
                    lineIndex++;
                    while(!lines[lineIndex].equals("endIf")){
                        lineIndex++;
                    }
                    advance(1);
                    return true;
                }
                if(lines[lineIndex].equals("endIf")){
                    advance(1);
                    return true;
                }
            }
      
        } else {
            // False branch: lines are skipped up to "else", then the else body runs until "endIf".
            // A line that stops the pass (talk, tip, boss, return) stops it here too, as in the
            // true branch; otherwise the result reports whether any else line returned true.
            advance(1);
            while(hasMoreLines()){
            	if(lines[lineIndex].equals("else")){
                    advance(1);
                    while(!lines[lineIndex].equals("endIf")){
                        if(executeLine()){
                        	ranLine=true;
                        }else{
                        	return false;
                        }
                        advance(1);
                    }      
                  return ranLine;
                }
                // With no else, reaching endIf steps past it and returns false.
                if(lines[lineIndex].equals("endIf")){
                      advance(1);
                      return false;
                }else{
                	lineIndex++;
                }
            }
        }
        // Reached only when the lines run out before an endIf is met.
        System.out.println("if cindition root error");
        return ranLine;
    }

    // returns -100 when the text is not a known function call
    private int evalFunction(final String op){
       int openIndex= op.indexOf("(");
       int closeIndex= op.indexOf(")");
       if(openIndex==-1||closeIndex==-1){
    	   System.out.println("Yeah!"+op+" is not function!");
    	   return -100;
       }
        String name=op.substring(0,openIndex);
    
        String argText=op.substring(openIndex+1,closeIndex);
        String[] args=GameUtil.split(argText, ","); 	
       if(name.equals("getMission")){
    	   if(context.progress.isActive(Integer.parseInt(args[0]))){
           	return 1;
           }else{
           	return 0;
           }
       }else if(name.equals("completeMission")){
           if(context.progress.isCompleted(Integer.parseInt(args[0]))){
        	   return 1;
           }else{
        	   return 0; 
           }
       }else if(name.equals("grade")){
    	   return context.getPlayer().stats.level;
       }else{
    	   return -100;
       }   
    }

    /**
     * Indexes at or past the end are ignored, which keeps lineIndex on the last line.
     */
    private void setIndex(final int currentIndex) {
        if (currentIndex >= lines.length) {
            return;
        }
        lineIndex = currentIndex;
    }

    /**
     * Needed when the runner was parsed with a null actor, since otherwise only the constructor
     * sets the context.
     */
    public void setContext(final GameController c) {
        this.context = c;
    }
}
