package code.nextgen.sqlibrary;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class SQLibraryPlugin extends JavaPlugin {

    @Override
    public void onEnable(){
        String version = getDescription().getVersion();
        // Reads only the first listed author, so an empty authors list makes this throw.
        String author = getDescription().getAuthors().get(0);
        String enableMessage = "§aSQLibrary | INFO: Version §e" + version + " §ahas been Enabled!";
        String copyright = "§eSQLibrary | INFO: Copyright © " + author + " 2015 - All Rights Reserved.";
        Bukkit.getConsoleSender().sendMessage(enableMessage);
        Bukkit.getConsoleSender().sendMessage(copyright);
    }
}
