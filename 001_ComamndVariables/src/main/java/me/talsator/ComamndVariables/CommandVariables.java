/*
 * Bukkit plugin that stores named text variables in its config under variables.<name>, each with a
 * type (1 global, 2 public, 3 private), a value and, for non-global ones, an owner name. On enable
 * it fetches the Vault Permission service into a static field, and it disables itself when no
 * provider is registered. onCommand uses that service for every permission check. The single /var
 * command shows, creates, edits and removes variables, with checks chosen by the stored type and
 * by whether the sender is the owner. Usage and NoPerm send the help text and the indexed denial
 * messages that most branches end on.
 */
package me.talsator.ComamndVariables;

import java.io.File;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandVariables extends JavaPlugin {
	
	public final String prefix = "[CommandVariables] ";
	/**
	 * Static, so it is shared across the plugin; only setupPermissions sets it, and it stays null
	 * until a Vault provider is found.
	 */
	public static net.milkbowl.vault.permission.Permission permission = null;
	public static Logger log = null;
	/**
	 * Indexed by the number stored under .type, so slot 0 is blank and slots 1 to 3 name global,
	 * public and private.
	 */
	public final String[] types = {"","Global","Public","Private"};
	/**
	 * Permission nodes read by index in onCommand: 0 grants /var itself, 1 to 12 are create, edit,
	 * remove and list in global, public, private order, and the .others nodes start at 13.
	 */
	public final String[] perms = {
			"cv.var",
			"cv.create.global",
			"cv.create.public",
			"cv.create.private",
			"cv.edit.global",
			"cv.edit.public",
			"cv.edit.private",
			"cv.remove.global",
			"cv.remove.public",
			"cv.remove.private",
			"cv.list.global",
			"cv.list.public",
			"cv.list.private",
			"cv.edit.public.others",
			"cv.edit.private.others",
			"cv.remove.public.others",
			"cv.remove.private.others",
			"cv.list.public.others",
			"cv.list.private.others"};
	/**
	 * Denial texts passed to NoPerm by index. Slot 0 is blank and slot 1 is the general message,
	 * so indices do not line up with perms: a missing cv.remove.global (perms[7]) is reported with
	 * index 5, and the create messages sit last at 17 to 19.
	 */
	public final String[] noperms = {
			"",
			"You don't have permission to use this command.",
			"You don't have permission to edit global variables.",
			"You don't have permission to edit public variables.",
			"You don't have permission to edit private variables.",
			"You don't have permission to remove global variables.",
			"You don't have permission to remove public variables.",
			"You don't have permission to remove private variables.",
			"You don't have permission to list global variables.",
			"You don't have permission to list public variables.",
			"You don't have permission to list private variables.",
			"You don't have permission to edit other's public variable.",
			"You don't have permission to edit other's private variable.",
			"You don't have permission to remove other's public variable.",
			"You don't have permission to remove other's private variable.",
			"You don't have permission to list other's public variable.",
			"You don't have permission to list other's private variable.",
			"You don't have permission to create global variable.",
			"You don't have permission to create public variable.",
			"You don't have permission to create private variable."};
	
	@Override
    public void onDisable() {
        System.out.println(prefix+"v" + this.getDescription().getVersion() + " Disabled");
    }
 
    @Override
    public void onEnable() {
    	 System.out.println(prefix+"v" + this.getDescription().getVersion() + " Enabled");
    	 // The logger is stored before setupPermissions so the failure message below can use it.
    	 log = this.getServer().getLogger();
    	 this.setupPermissions();
    	 // The boolean from setupPermissions is not read; the static field is tested directly.
    	 // After disablePlugin, the second test keeps config setup from running.
    	 if(permission == null) {
    		 log.info(prefix+"No permission found,disablig plugin.");
    		 this.getServer().getPluginManager().disablePlugin(this);
    	 }
    	 if(permission != null) {
 			// Only a missing config.yml in the data folder triggers the defaults, and an existing
 			// file is left as loaded. The defaults are saved to disk and then reloaded, so
 			// getConfig reflects the written file.
 			boolean exists = (new File(this.getDataFolder().toString() + "/config.yml")).exists();
 			if(!exists) {
 				this.getConfig().set("type", "ban");
 				this.getConfig().set("datediff", "1d");
 				this.saveConfig();
 				this.reloadConfig();
 				log.info(prefix+"Config file not found.");
 				log.info(prefix+"Created config file and loaded it.");
 			}
 		}
    }
    private boolean setupPermissions() {
    	 // Asks the services manager for whichever Permission implementation Vault registered; the
    	 // registration is null when there is none.
    	 RegisteredServiceProvider<net.milkbowl.vault.permission.Permission> permissionProvider = this.getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
         if (permissionProvider != null) {
             permission = permissionProvider.getProvider();
         }
         return (permission != null);
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
    	// Holds the config path variables.<name> for the variable being acted on.
    	String var = "";
    	if(sender instanceof Player) {
    		// Both the command name and the cv.var node must match; otherwise index 1 sends the
    		// generic denial.
    		if(cmd.getName().equalsIgnoreCase("var") && permission.has(sender, perms[0])) {
    			if(args.length == 0) {
    				Usage(sender);
    				return true;
    			}
    			//If sender wants to remove a variable
    			if(args[0].equals("remove")) {
    				
    				// remove takes exactly one name, as in /var remove foo; any other count shows
    				// usage.
    				if(args.length != 2) {
    					Usage(sender);
    					return true;
    				}
    				var = "variables." + args[1];
    				if(!(this.getConfig().contains(var))) {
    					sender.sendMessage(ChatColor.RED + prefix + "Variable not found.");
    					return true;
    				}
    				// Global variables store no owner, so removing them depends only on
    				// cv.remove.global.
    				if(this.getConfig().getInt(var + ".type") == 1) {
    					if(!permission.has(sender, perms[7])) {
    						NoPerm(sender,5);
    						return true;
    					}
    					this.getConfig().set(var, null);
    					this.saveConfig();
    					sender.sendMessage(ChatColor.GREEN + prefix +"Variable successfully removed.");
    					return true;
    				}
    				//Other variables are removed only by their owner
    				if(sender.getName().equalsIgnoreCase(this.getConfig().getString(var + ".owner"))) {
    					this.getConfig().set(var, null);
    					this.saveConfig();
    					sender.sendMessage(ChatColor.GREEN + prefix +"Variable successfully removed.");
    					return true;
    				}
    			}
    			else
    				//Listing isn't handled here, it falls through to the usage
    				if(!args[0].equals("list")) {
    					//Showing a variable with 1 argument,creating or editing with 3 arguments
    					if(args.length == 1) {
    						var = "variables." + args[0];
    						if(this.getConfig().contains(var)) {
    							//Private variables are shown only to their owner
    							String owner = this.getConfig().getString(var + ".owner");
    							// owner is null only for variables without an owner key, and those
    							// fail the null test here. The check hides another player's
    							// private variable unless the sender has cv.list.private.others;
    							// an unknown name skips this block and falls through to usage.
    							if(this.getConfig().getInt(var + ".type") == 3 && owner != null
    									&& !owner.equalsIgnoreCase(sender.getName())
    									&& !permission.has(sender, perms[18])) {
    								NoPerm(sender,16);
    								return true;
    							}
    							sender.sendMessage(ChatColor.GREEN + prefix + "----- Variable : " + args[0] + " -----");
    							sender.sendMessage(ChatColor.GREEN + prefix + "Value : " + this.getConfig().get(var+".value")+ "");
    							//Owner is shown only for non-global variables
    							if(this.getConfig().getInt(var + ".type") != 1) {
    								sender.sendMessage(ChatColor.GREEN + prefix + "Owner : " + this.getConfig().get(var+".owner") + "");
    							}
    							sender.sendMessage(ChatColor.GREEN + prefix + "Type : " + this.getConfig().get(var+".type") + "");
    			    			return true;
    						}
    					}
    					else
    						if(args.length == 3) {
    							var = "variables." + args[0];
    							if(this.getConfig().contains(var)) {
    								//Variable exists,so it gets edited
    								int type = 0;
    								if(args[2].equals("global")) type = 1;
    								if(args[2].equals("public")) type = 2;
    								if(args[2].equals("private")) type = 3;
    								// {{current}} as the type leaves type at 0 and lets the stored
    								// type be reused below, so /var foo bar {{current}} changes
    								// only the value.
    								if(type == 0 && !args[2].equals("{{current}}")) {
    									Usage(sender);
    									return true;
    								}
    								// A variable without an owner key is checked against the edit
    								// node for its stored type; owned variables go through the
    								// owner test below instead.
    								if(!this.getConfig().contains(var + ".owner")) {
    									if(this.getConfig().getInt(var + ".type") == 1 && !permission.has(sender, perms[4])) {
    										NoPerm(sender,2);
    	    					    		return true;
    									}
    									if(this.getConfig().getInt(var + ".type") == 2 && !permission.has(sender, perms[5])) {
    										NoPerm(sender,3);
    	    					    		return true;
    									}
    									if(this.getConfig().getInt(var + ".type") == 3 && !permission.has(sender, perms[6])) {
    										NoPerm(sender,4);
    	    					    		return true;
    									}
    								}
    								else 
    									if(this.getConfig().getString(var + ".owner").equalsIgnoreCase(sender.getName())) {
    										if(this.getConfig().getInt(var + ".type") == 2) {
												//Check if variable is public and sender has perm
												if(!permission.has(sender, perms[5])) {
													NoPerm(sender,3);
		    					    				return true;
												}
												
											}
											else if (this.getConfig().getInt(var + ".type") == 3) {
												//Check if variable is private and sender has perm
												if(!permission.has(sender, perms[6])) {
													NoPerm(sender,4);
		    					    				return true;
												}
											}
    									}
    									//Other variables are edited only by their owner
    									else {
    										Usage(sender);
    										return true;
    									}
    								//{{current}} keeps the stored value or type
    								String value = this.getConfig().getString(var + ".value");
    								int type2 = this.getConfig().getInt(var + ".type");
    								if(!args[1].equals("{{current}}")) value = args[1];
    								if(!args[2].equals("{{current}}")) type2 = type;
    								this.getConfig().set(var + ".type", type2);
    								this.getConfig().set(var + ".value", value);
    								this.saveConfig();
    								// Editing saves without sending any confirmation message.
    								return true;
    							}
    							else {
    								//Variable doesn't exist,so it gets created
    								int type = 0;
    								if(args[2].equals("global")) type = 1;
    								if(args[2].equals("public")) type = 2;
    								if(args[2].equals("private")) type = 3;
    								// Creation has no {{current}} option, so the type must be
    								// spelled out.
    								if(type == 0) {
    									Usage(sender);
    									return true;
    								}
    								if(type == 1 && !permission.has(sender, perms[1])) {
    									NoPerm(sender,17);
		    					    	return true;
    								}
    								if(type == 2 && !permission.has(sender, perms[2])) {
    									NoPerm(sender,18);
		    					    	return true;
    								}
    								if(type == 3 && !permission.has(sender, perms[3])) {
    									NoPerm(sender,19);
		    					    	return true;
    								}
    								// The name is first set to an empty string, then type and
    								// value are written beneath it. Owner is added only for public
    								// and private variables, which the remove and edit branches
    								// compare against the sender's name.
    								this.getConfig().set(var,"");
    								this.getConfig().set(var + ".type", type);
    								this.getConfig().set(var + ".value", args[1]);
    								if(type != 1) this.getConfig().set(var + ".owner", sender.getName());
    								// This branch has no return, so after saving, control
    								// continues to the usage text at the end of the method.
    								this.saveConfig();
    							}
    						
    						}
    				}
    				//If none of the buildin command,show usage.	
    				Usage(sender);				
    			// Every path in this method returns true, so Bukkit never prints the command's
    			// usage line from plugin.yml.
    			return true;
    		}
    		else {
    			NoPerm(sender,1);
    			return true;
    		}
    	}
    	else {
    		// Any non-player sender, such as the console, gets only this message.
    		sender.sendMessage(ChatColor.RED + prefix + "Only in-game use.");
    		return true;
    	}
    }
    /*
     * Pre : Sender was instance of player.
     *	     Sender has permission.
     * PerM : Sends a nice message to sender with the plugin usage.
     * Post: Nothing.
     */
    public void Usage(CommandSender sender) {
    	//Sender has permission here
    	sender.sendMessage(ChatColor.GREEN + "----- CommandVariables v" + this.getDescription().getVersion() + " Usage -----");
    	sender.sendMessage(ChatColor.GREEN + "/var <variablename> <value> (type) --- Creates a new variable with name <variablename> with value <value>.");
    	
    	sender.sendMessage(ChatColor.GREEN + "----- Variable Types -----");
    	sender.sendMessage(ChatColor.GREEN + "global (1) --- The variable will be global,everyone can use,edit it.");
    	sender.sendMessage(ChatColor.GREEN + "public (2) --- The variable will be public,everyone can use it,but only you can edit it.");
    	sender.sendMessage(ChatColor.GREEN + "private (3) --- The variable will be private,only you can use,edit it.");
    }
    public boolean NoPerm(CommandSender sender, int index) {
    	// index must lie within noperms (0 to 19) or the array access throws; every call in
    	// onCommand passes a literal in that range, and no caller reads the returned true.
    	sender.sendMessage(ChatColor.RED + prefix + noperms[index]);
    	return true;
    	
    }
    
}
