/*
 * Writes a plain-text cleaning report named prefix + date + ".txt" in the given directory. The
 * constructor opens the file and writes a header; callers then add one line per player with
 * updateFile and finish with endFile, which writes the total and closes both writers. Each write
 * is flushed at once, so the report is readable even before endFile runs.
 */
package com.calrorel.fieldcleaner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.bukkit.Bukkit;

public class FileUtils {
    
    private FileWriter writer;
    private BufferedWriter bwriter;
    private String prefix;
    private String date;
    private File dir;
    private File file;
    
    /**
     * Read when the object is built, so the plugin registered as FieldCleaner must be loaded by
     * then.
     */
    private String version = Bukkit.getServer().getPluginManager().getPlugin("FieldCleaner").getDescription().getVersion();
    
    public FileUtils(File directory, String filePrefix, String fileDate) {
        this.prefix = filePrefix;
        this.date = fileDate;
        this.dir = directory;
        prepareFile();       
    }
    
    public void prepareFile() {
    	
    	file = new File(dir, prefix+date+".txt");
    	if (!file.exists()) {
    		try {
    			file.createNewFile();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	try {
    		// FileWriter without the append flag truncates an existing file, so a second report
    		// with the same prefix and date replaces the first.
    		writer = new FileWriter(file.getAbsoluteFile());
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	bwriter = new BufferedWriter(writer);
    	try {
    		bwriter.write("+---------------------------------------+");
    		bwriter.newLine();
    		bwriter.write("+                                       +");
    		bwriter.newLine();
    		bwriter.write("+ FieldCleaner v"+version+" by DevName          +");
    		bwriter.newLine();
    		bwriter.write("+                                       +");
    		bwriter.newLine();
    		bwriter.write("+---------------------------------------+");
    		bwriter.newLine();
    		bwriter.newLine();
    		bwriter.write(FieldCleaner.lang.getConfig().getString("CleaningTask.LogInfo1") + " " +date);
    		bwriter.newLine();
    		bwriter.newLine();
        	bwriter.flush();
    	} catch (IOException e1) {
    		e1.printStackTrace();
    	}
    } //prepareFile()
    
    public void updateFile(String player, int fields) {

    	// replaceAll treats the placeholder as a regular expression; with LogInfo2 set to
    	// "<playerfields> fields removed", player1 and 3 give "player1 - 3 fields removed".
    	String result = player + " - " + FieldCleaner.lang.getConfig().getString("CleaningTask.LogInfo2").replaceAll("<playerfields>", String.valueOf(fields));
    	try {
    		bwriter.write(result); 
    		bwriter.newLine();
    		bwriter.flush();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} 
    } //updateFile(String player, int fields)
    
    public void endFile(int allfields) {
    	try {
    		bwriter.newLine();
    		bwriter.write(FieldCleaner.lang.getConfig().getString("CleaningTask.LogInfo3").replaceAll("<allfields>", String.valueOf(allfields)));
    		bwriter.flush();
    		if (bwriter != null) {
    			bwriter.close();
    		}
    		if (writer != null) {
    			writer.close();
    		}
    	} catch (IOException ex) {
    		ex.printStackTrace();
    	}
    } //endFile(int allfields)
    
}
