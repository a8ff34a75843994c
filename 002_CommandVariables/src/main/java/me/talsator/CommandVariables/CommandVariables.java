/*
 * Stores named text variables in the plugin configuration and substitutes them into commands
 * before they run. Each variable lives under variables.<name> with a numeric type (1 global, 2
 * public, 3 private), a value and, for non-global ones, an owner name. The /var handler reads and
 * writes that section, checks Vault permission nodes taken from the perms array, reports refusals
 * through NoPerm with an index into noperms, and saves every change immediately. The two event
 * handlers then rewrite player and console commands by replacing each token made of the configured
 * prefix, a variable name and the suffix with the stored value. onEnable must find a Vault
 * permission provider first, because the static permission field is used by every later check.
 */
package me.talsator.CommandVariables;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts both as the plugin and as its own event listener, which onEnable registers only once a
 * permission provider exists.
 */
public class CommandVariables extends JavaPlugin implements Listener {
     
    /**
     * Prepended to console output and chat replies to mark where they come from.
     */
    public final String prefix = "[CommandVariables] ";
    /**
     * Vault permission service shared by every check; stays null when no provider is registered,
     * and onEnable then disables the plugin before registering any listener.
     */
    public static Permission permission = null;
    public static Logger log = null;
     
    /**
     * Indexed by the stored type number to print a type name in listings: 1 maps to Global, 2 to
     * Public and 3 to Private, while index 0 is empty.
     */
    public final String[] types = { "" , "Global"  , "Public" , "Private"};
    /**
     * Permission nodes referenced by index: 0 is the base node for /var, 1 to 3 create, 4 to 6
     * edit, 7 to 9 remove and 10 to 12 list, each in global, public, private order. 13 to 18 are
     * the others variants for edit, remove and list, and 19 to 21 cover the suffix, prefix and
     * space settings.
     */
    public final String[] perms = { "cv.var" , "cv.create.global" , "cv.create.public", "cv.create.private",
    		                        "cv.edit.global" , "cv.edit.public" , "cv.edit.private",
    		                        "cv.remove.global" , "cv.remove.public" , "cv.remove.private",
    		                        "cv.list.global" , "cv.list.public" , "cv.list.private",
    		                        "cv.edit.public.others" , "cv.edit.private.others",
    		                        "cv.remove.public.others" , "cv.remove.private.others",
    		                        "cv.list.public.others" , "cv.list.private.others",
    		                        "cv.suffix" , "cv.prefix" , "cv.space"};
     
    /**
     * Refusal messages chosen by the index passed to NoPerm. Their order differs from perms, so
     * each caller pairs them explicitly, for example perms[7] (remove global) with message 5 and
     * perms[1] (create global) with message 17. Index 0 is empty and unused.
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
        "You don't have permission to create private variable.",
        "You don't have permission to change suffix.",
        "You don't have permission to change prefix.",
        "You don't have permission to change space."
    };
     
    @Override
    public void onDisable() {
         System.out.println(prefix + "v" + this.getDescription().getVersion() + " Disabled");
    }
     
    @Override
    public void onEnable() {
    	System.out.println(prefix + "v" + this.getDescription().getVersion() + " Enabled");
    	// The logger is taken before the provider lookup because the failure message below needs
    	// it.
    	log = this.getServer().getLogger();
        this.setupPermissions();
        // Without a provider every permission check would dereference null, so the plugin turns
        // itself off.
        if(permission == null) {
            log.info(prefix + "No permission plugin found by Vault,disablig plugin."); 
            this.getServer().getPluginManager().disablePlugin(this);
        }
        // Checked again instead of returning early, so listener registration and config seeding
        // are skipped once the plugin has disabled itself.
        if(permission != null) {
          getServer().getPluginManager().registerEvents(this, this);
          // Defaults are written only when config.yml is missing. With them, a variable named home
          // is referenced as $home$, and underscores in values given to /var become spaces.
          boolean exists = new File(this.getDataFolder().toString() + "/config.yml").exists();
          if(!exists) {
              this.getConfig().set("prefix", "$");
              this.getConfig().set("suffix", "$");
              this.getConfig().set("space", "_");
              this.saveConfig();
              this.reloadConfig();
              log.info(prefix + "Config file not found.");
              log.info(prefix + "Created config file and loaded it.");
          }
        }
    }
     
    /**
     * Looks up the Vault Permission service registered with the server and stores it in the static
     * field. The return value mirrors whether one was found, though onEnable reads the field
     * directly.
     */
    private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> permissionProvider = this.getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        return (permission != null);
    }
     
	/**
	 * Dispatches /var. The first argument selects suffix, prefix, space, remove or list; any other
	 * first argument is a variable name, which is shown with one argument and created or edited
	 * with three (name, value, type). Every path returns true, so refusals and usage text come
	 * only from this class.
	 */
	public boolean onCommand(CommandSender sender , Command cmd , String commandLabel, String[] args) {
         
    	 String var = "";
    	 Player player = null;
    	 // Only players are served, because ownership and visibility are compared against the
    	 // sender's name and the list filters pass the Player to the permission service.
    	 if (sender instanceof Player) {
    		 player = (Player) sender;
    	 }
    	 else {
    		 sender.sendMessage(ChatColor.RED + prefix + "Only in-game use.");
    		 return true;
    	 }
         // With no arguments the usage text is shown before the command name or the base cv.var
         // node is checked. After that, a sender lacking cv.var gets message 1 for any subcommand.
         if(args.length == 0) {
        	 Usage(sender);
        	 return true;
         }
         else if(cmd.getName().equalsIgnoreCase("var") && permission.has(sender, perms[0])) { 
				// For suffix, prefix and space, one argument shows the current setting, two
				// arguments replace it if the sender holds the matching node, and more arguments
				// do nothing.
				if(args[0].equalsIgnoreCase("suffix")) {
					if(args.length == 1) {
				        sender.sendMessage(ChatColor.GREEN + prefix + "Suffix is : " + ChatColor.WHITE + this.getConfig().getString("suffix") + ChatColor.GREEN + ".");
					}
					else if(args.length == 2) {
						if(!permission.has(sender, perms[19])) {NoPerm(sender,20);return true;}
						// The new setting applies to substitution at once, because the event
						// handlers read the configuration on every command.
						this.getConfig().set("suffix",args[1]);
				        sender.sendMessage(ChatColor.GREEN + prefix + "The new suffix is : " + ChatColor.WHITE + this.getConfig().getString("suffix") + ChatColor.GREEN + ".");
						this.saveConfig();
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("prefix")) {
					if(args.length == 1) {
				        sender.sendMessage(ChatColor.GREEN + prefix + "Prefix is : " + ChatColor.WHITE + this.getConfig().getString("prefix") + ChatColor.GREEN + ".");
					}
					else if(args.length == 2) {
						if(!permission.has(sender, perms[20])) {NoPerm(sender,21);return true;}
						this.getConfig().set("prefix",args[1]);
				        sender.sendMessage(ChatColor.GREEN + prefix + "The new prefix is : " + ChatColor.WHITE + this.getConfig().getString("prefix") + ChatColor.GREEN + ".");
						this.saveConfig();
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("space")) {
					if(args.length == 1) {
				        sender.sendMessage(ChatColor.GREEN + prefix + "Space is : " + ChatColor.WHITE + this.getConfig().getString("space") + ChatColor.GREEN + ".");
					}
					else if(args.length == 2) {
						if(!permission.has(sender, perms[21])) {NoPerm(sender,22);return true;}
						this.getConfig().set("space",args[1]);
				        sender.sendMessage(ChatColor.GREEN + prefix + "The new space is : " + ChatColor.WHITE + this.getConfig().getString("space") + ChatColor.GREEN + ".");
						this.saveConfig();
					}
					return true;
				}
			    // remove takes exactly one variable name; any other argument count shows the usage
			    // text.
			    if(args[0].equalsIgnoreCase("remove")) {
			    	if(args.length == 2) {
			    		var = "variables." + args[1]; 
			    		if(this.getConfig().contains(var)) {
			    			// Global variables are stored without an owner, so they are settled
			    			// first with cv.remove.global alone.
			    			if(this.getConfig().getInt(var + ".type") == 1) {
			    				if(!permission.has(sender, perms[7])) {NoPerm(sender,5);return true;}
			    				this.getConfig().set(var, null);
			    				this.saveConfig();
			    		        sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully removed.");
				    			return true;
				            }
			    			// Removing your own public or private variable needs the plain remove
			    			// node for its type, while the next block requires the others node.
			    			// For example, deleting another player's private variable needs
			    			// cv.remove.private.others and is refused with message 14.
			    			if(this.getConfig().get(var + ".owner").toString().equalsIgnoreCase(sender.getName())) {
			    				if(this.getConfig().getInt(var + ".type") == 2 && !permission.has(sender, perms[8])) {NoPerm(sender,6);return true;}
			    				if(this.getConfig().getInt(var + ".type") == 3 && !permission.has(sender, perms[9])) {NoPerm(sender,7);return true;}
			    				this.getConfig().set(var, null);
			    				this.saveConfig();
			    		        sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully removed.");
				    			return true;
			    			}
			    			if(!this.getConfig().get(var + ".owner").toString().equalsIgnoreCase(sender.getName())) {
			    				if(this.getConfig().getInt(var + ".type") == 2 && !permission.has(sender, perms[15])) {NoPerm(sender,13);return true;}
			    				if(this.getConfig().getInt(var + ".type") == 3 && !permission.has(sender, perms[16])) {NoPerm(sender,14);return true;}
			    				this.getConfig().set(var, null);
			    				this.saveConfig();
			    		        sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully removed.");
				    			return true;
			    			}
			    			this.saveConfig();
			    		}
			    		else {
			    	        sender.sendMessage(ChatColor.RED + prefix + "Variable not found.");
			    			return true;
			    		}
			    	}
			    	else {
			    		Usage(sender);
			    		return true;
			    	}
			    }
			    else if(args[0].equalsIgnoreCase("list")) { 
			    	// list takes either a category (global, public or private) or an online
			    	// player's name followed by a category, and then an optional page number.
			    	if(args.length >= 2) {
			    		int page = 1;
			    		String st = args[1];
				        // Without a variables section an empty set is used, so the listing still
				        // prints its header and page 1/1.
				        Set<String> s = this.getConfig().contains("variables") ? this.getConfig().getConfigurationSection("variables").getKeys(false) : new HashSet<String>();
				        List<String> toecho = new ArrayList<String>();
				        // Visibility in these categories rests on the entry's owner and the
				        // list-others nodes. Global entries are always listed; public and private
				        // ones appear only when the sender owns them or holds
				        // cv.list.public.others or cv.list.private.others.
				        if(st.equalsIgnoreCase("global") || st.equalsIgnoreCase("public") || st.equalsIgnoreCase("private")) {
				        	if(args.length == 3) {
				        		// A non-numeric page argument is ignored, which leaves page 1.
				        		if(args[2].matches("\\d+")) page = Integer.valueOf(args[2]);
				        	}
				        	for(String x : s) {
				                String owner = "";
				                int type = this.getConfig().getInt("variables." + x + ".type");
				                if(type != 1) {
				                    owner = this.getConfig().getString("variables." + x + ".owner");
				                }
				                if(st.equalsIgnoreCase("global") && type == 1) {
									toecho.add(x);
								}
				                else if(st.equalsIgnoreCase("public") && type == 2) {
				                	if(sender.getName().equalsIgnoreCase(owner) || permission.has(player, perms[17])) {
				                		toecho.add(x);
				                	}
								}
				                else if(st.equalsIgnoreCase("private") && type == 3) {
				                	if(sender.getName().equalsIgnoreCase(owner) || permission.has(player, perms[18])) {
				                		toecho.add(x);
				                	}
								}
				        	}
				        }
				        else {
                            // Any other second argument is treated as a player name. The server
                            // lookup only decides whether to continue; the matching below compares
                            // owners with the typed text itself. If the player is found but no
                            // category is given, nothing is collected and an empty page is
                            // printed.
                            if(this.getServer().getPlayer(st) != null && args.length >= 3) {
                            	if(args.length == 4) {
                            		if(args[3].matches("\\d+")) page = Integer.valueOf(args[3]);
						        } 
				            	for(String x : s) {
						        	String owner = "";
						        	int type = this.getConfig().getInt("variables." + x + ".type");
						        	if(type != 1) {
						        		owner = this.getConfig().getString("variables." + x + ".owner");
						        	}
						        	if(args[2].equalsIgnoreCase("public") && type == 2) {
						        		// This form requires the others node even when the named
						        		// player is the sender, and it never matches global
						        		// entries.
						        		if(st.equalsIgnoreCase(owner) && permission.has(player, perms[17])) {
						        			toecho.add(x);
						        		}
						        	}
						        	else if(args[2].equalsIgnoreCase("private") && type == 3) {
						        		if(st.equalsIgnoreCase(owner) && permission.has(player, perms[18])) {
						        			toecho.add(x);
						        		}
						        	}
				            	}
				            }
                            else if(this.getServer().getPlayer(st) == null) {
                            	sender.sendMessage(ChatColor.RED + prefix + "Player with name " + ChatColor.GREEN + st + ChatColor.RED + " not found.");
            					return true;
                            }
				        }
				        sender.sendMessage("--- CommandVariable ---");
		                // Five entries fit on a page. For example, 12 matches give 12/5 = 2.4,
		                // rounded up to 3 pages, and no matches still count as one page.
		                Float sizeF = toecho.size() / 5f;
		                Integer size = (int) Math.ceil(sizeF);
			                if(size == 0) {
			                	size = 1;
			                }
			                // A page beyond the last is pulled back to the last one, and page 0
			                // becomes page 1, so the printed page always lies between 1 and size.
			                if(page > size) {
			                	page = size;
			                }
			                if(page == 0) {
			                	page = 1;
			                }
			                sender.sendMessage("Page " + page + "/" + size);
			                Integer nums = (page * 5);
			                // forget is the last index to skip. Page 2 gives 10 - 6 = 4, so
			                // entries 5 to 9 are printed. Page 1 gives -1, the same value 5 - 6
			                // already yields, so output starts at entry 0.
			                Integer forget = nums - 6;
			                if(page == 1) {
			                	forget = -1;
			                }
			                Integer shown = 0;
			                Integer i = 0;
				            for(String x : toecho) {
				            	// shown caps the output at five entries even though the loop walks
				            	// the whole list.
				            	if(i > forget && shown < 5) {
					            	// The stored type number indexes the types array to print a
					            	// name.
					            	String news = "Name: " + x + " , Value: " + this.getConfig().getString("variables." + x + ".value") + " , Type: " + types[this.getConfig().getInt("variables." + x + ".type")] + "";
					            	if(this.getConfig().contains("variables." + x + ".owner")) {
					            	    news = news + " , Owner: " + this.getConfig().getString("variables." + x + ".owner") + "";
					            	}
					            	sender.sendMessage(news);
					                shown++;
				            	}
				            	i++;
				            }
				            return true;
			    	}
			    	else {
			    		Usage(sender);
		    			return true;
			    	}
			    }
			    else {
			    	// A single unknown first argument is a variable lookup. If the name does not
			    	// exist, control falls through to the usage text at the end.
			    	if(args.length == 1) { //ECHO
			            var = "variables." + args[0];
			            if(this.getConfig().contains(var)) {
			            	// Private variables are shown only to their owner or to holders of
			            	// cv.list.private.others; global and public ones are shown to anyone
			            	// with cv.var.
			            	if(this.getConfig().getInt(var + ".type") == 3 && !sender.getName().equalsIgnoreCase(this.getConfig().getString(var + ".owner")) && !permission.has(sender, perms[18])) {NoPerm(sender,16);return true;}
					        sender.sendMessage(ChatColor.GREEN + prefix + "----- Variable : " + args[0] + " -----");
					        sender.sendMessage(ChatColor.GREEN + prefix + "Value : " + this.getConfig().get(var + ".value") + "");
					        // Global variables have no owner, so the owner line is skipped for
					        // type 1.
					        if(this.getConfig().getInt(var + ".type") == 1) {
					        }
					        else {
						        sender.sendMessage(ChatColor.GREEN + prefix + "Owner : " + this.getConfig().get(var + ".owner") + "");
					        }
					        sender.sendMessage(ChatColor.GREEN + prefix + "Type : " + this.getConfig().get(var + ".type") + "");
					        return true;
					    }
			    	}
			    	else if(args.length == 3) { //EDIT / CREATE
			    		var = "variables." + args[0];
			    		// The configured space string is turned into real spaces so a value can
			    		// travel as one argument. For example, with space set to _ the value
			    		// hello_world is stored as hello world.
			    		args[1] = args[1].replace(this.getConfig().getString("space"), " ");
			            // An existing name is edited; otherwise the else branch creates it.
			            if(this.getConfig().contains(var)) {
			            	 int type = 0;
			            	 // The type may be given as a word, as a digit from 1 to 3, or as
			            	 // {{current}}, which is kept as 0 here and later replaced by the
			            	 // stored type.
			            	 if(args[2].equalsIgnoreCase("global")) {
			            		 type = 1;
			            	 }
			            	 else if(args[2].equalsIgnoreCase("public")) {
			            		 type=2;
			            	 }
			            	 else if(args[2].equalsIgnoreCase("private")) {
			            		 type=3;
			            	 }
			            	 else if(args[2].equalsIgnoreCase("{{current}}")) {
			            		 type=0;
			            	 }
			            	 else if(args[2].matches("[123]")) {
			            		 type=Integer.parseInt(args[2]);
			            	 }
			            	 else {Usage(sender);return true;}
			            	 // Editing is split three ways: variables the sender owns, variables
			            	 // another player owns, and ownerless ones.
			            	 if(this.getConfig().contains(var + ".owner")) {
			            		 if(this.getConfig().getString(var + ".owner").equalsIgnoreCase(sender.getName())) {
			            			 // An owner needs the edit node for both the current type and
			            			 // the requested type. For example, turning one's own private
			            			 // variable public needs both cv.edit.private and
			            			 // cv.edit.public.
			            			 if(this.getConfig().getInt(var + ".type") == 2 && !permission.has(sender, perms[5])) {NoPerm(sender,3);return true;}
			        				 if(this.getConfig().getInt(var + ".type") == 3 && !permission.has(sender, perms[6])) {NoPerm(sender,4);return true;}
			        				 if(type == 1 && !permission.has(sender, perms[4])) {NoPerm(sender,2);return true;}
				        			 if(type == 2 && !permission.has(sender, perms[5])) {NoPerm(sender,3);return true;}
				        			 if(type == 3 && !permission.has(sender, perms[6])) {NoPerm(sender,4);return true;}
				        			 String value = this.getConfig().getString(var + ".value");
				        		     int type2 = this.getConfig().getInt(var + ".type");
				        		     // {{current}} as the value keeps the stored value, and the
				        		     // same word as the type keeps the stored type.
				        		     if(!args[1].equalsIgnoreCase("{{current}}")) {
				        		    	 value = args[1];
				        		     }
				        		     if(args[2].equalsIgnoreCase("{{current}}")) {
				        		    	 type = type2;
				        		     }
				        		     // Making a variable global drops its owner; otherwise the
				        		     // editor is recorded as owner.
				        		     if(type == 1) {
				        		    	 this.getConfig().set(var + ".owner", null);
				        		     }
				        		     else {
				        		    	 this.getConfig().set(var + ".owner", sender.getName());
				        		     }
				        		     this.getConfig().set(var + ".type", type);
				        		     this.getConfig().set(var + ".value", value);
			        			 }
			        			 else {
			        				 // Editing someone else's public or private variable needs the
			        				 // others node for the current type and also for a public or
			        				 // private target type.
			        				 if(this.getConfig().getInt(var + ".type") == 2 && !permission.has(sender, perms[13])) {NoPerm(sender,11);return true;}
			        				 if(this.getConfig().getInt(var + ".type") == 3 && !permission.has(sender, perms[14])) {NoPerm(sender,12);return true;}
				        			 if(type == 2 && !permission.has(sender, perms[13])) {NoPerm(sender,11);return true;}
				        			 if(type == 3 && !permission.has(sender, perms[14])) {NoPerm(sender,12);return true;}
				        			 String value = this.getConfig().getString(var + ".value");
				        		     int type2 = this.getConfig().getInt(var + ".type");
				        		     if(!args[1].equalsIgnoreCase("{{current}}")) {
				        		    	 value = args[1];
				        		     }
				        		     if(args[2].equalsIgnoreCase("{{current}}")) {
				        		    	 type = type2;
				        		     }
				        		     // The original owner is kept unless the variable becomes
				        		     // global, in which case the owner is removed.
				        		     if(type == 1) {
				        		    	 this.getConfig().set(var + ".owner", null);
				        		     }
				        		     this.getConfig().set(var + ".type", type);
				        		     this.getConfig().set(var + ".value", value);
			        			 }
			        		     this.saveConfig();
				        	     // The reply ends with the stored type number.
				        	     sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully edited" + type + ".");
				    			 return true;
			        		 }
			        		 else {
			        			 // An ownerless entry needs cv.edit.global only when it is stored
			        			 // as type 1. The editor becomes its owner unless it stays global.
			        			 if(this.getConfig().getInt(var + ".type") == 1 && !permission.has(sender, perms[4])) {NoPerm(sender,2);return true;}
			        			 String value = this.getConfig().getString(var + ".value");
			        		     int type2 = this.getConfig().getInt(var + ".type");
			        		     if(!args[1].equalsIgnoreCase("{{current}}")) {
			        		    	 value = args[1];
			        		     }
			        		     if(args[2].equalsIgnoreCase("{{current}}")) {
			        		    	 type = type2;
			        		     }
			        		     if(type == 1) {
			        		    	 this.getConfig().set(var + ".owner", null);
			        		     }
			        		     else {
			        		    	 this.getConfig().set(var + ".owner", sender.getName());
			        		     }
			        		     this.getConfig().set(var + ".type", type);
			        		     this.getConfig().set(var + ".value", value);
			        		     this.saveConfig();
				        	     sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully edited" + type + ".");
				    			 return true;
			        		 }
			            }
			            else {
			            	 // Creation accepts the same type words and digits as editing but not
			            	 // {{current}}, which leads to the usage text.
			            	 int type=0;
			            	 if(args[2].equalsIgnoreCase("global")) {
			            		 type = 1;
			            	 }
			            	 else if(args[2].equalsIgnoreCase("public")) {
			            		 type=2;
			            	 }
			            	 else if(args[2].equalsIgnoreCase("private")) {
			            		 type=3;
			            	 }
			            	 else if(args[2].matches("[123]")) {
			            		 type=Integer.parseInt(args[2]);
			            	 }
			            	 else {Usage(sender);return true;}
			            	 // Each type has its own create node, reported with messages 17 to 19.
			            	 if(type == 1 && !permission.has(sender, perms[1])) {NoPerm(sender,17);return true;}
			            	 if(type == 2 && !permission.has(sender, perms[2])) {NoPerm(sender,18);return true;}
			            	 if(type == 3 && !permission.has(sender, perms[3])) {NoPerm(sender,19);return true;}
			            	 // Writing an empty value at the path first replaces anything stored
			            	 // there, before the type, value and owner keys are added beneath it.
			            	 this.getConfig().set(var, "");
			                 this.getConfig().set(var + ".type", type);
			                 this.getConfig().set(var + ".value", args[1]); 
			        		 if(type==1) {
			        			 this.getConfig().set(var + ".owner", null);
			        		 }
			        		 else {
				                 this.getConfig().set(var + ".owner", sender.getName());
			        		 }
			                 this.saveConfig();
				        	 sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully created.");
			    			 return true;
			            }
			    	}
			    	 // Reached for two arguments, for four or more, or for a single name that does
			    	 // not exist.
			    	 Usage(sender);
	    			 return true;
			    }
		}
        else {
        	// Sent when the command name is not var or the sender lacks cv.var.
        	NoPerm(sender,1);
        }
        return true;
    }
     
    /**
     * Reads the space setting live, so the help text shows the currently configured replacement
     * string.
     */
    public void Usage(CommandSender sender) {
    	sender.sendMessage(ChatColor.GREEN + "----- CommandVariables v" + this.getDescription().getVersion() + " Usage -----");
    	sender.sendMessage(ChatColor.GREEN + "/var <variablename> <value> (type) --- Creates a new variable with name <variablename> with value <value> ( " + this.getConfig().getString("space") + " gets replaced with space ).");
        sender.sendMessage(ChatColor.GREEN + "----- Variable Types -----");
        sender.sendMessage(ChatColor.GREEN + "global (1) --- The variable will be global,everyone can use,edit it.");
        sender.sendMessage(ChatColor.GREEN + "public (2) --- The variable will be public,everyone can use it,but only you can edit it.");
        sender.sendMessage(ChatColor.GREEN + "private (3) --- The variable will be private,only you can use,edit it.");
    }
     
    /**
     * Always returns true so a caller could return its result directly; the call sites return true
     * themselves.
     */
    public boolean NoPerm(CommandSender sender , int index) {
        sender.sendMessage(ChatColor.RED + prefix + noperms[index]);
        return true;
    }
    
    /**
     * Runs before a player's command executes and rewrites its text. The configuration is read on
     * each call, so changes made through /var apply immediately.
     */
    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e) {
    	String command = e.getMessage();
		if(!this.getConfig().contains("variables")) {
			return;
		}
        Set<String> s = this.getConfig().getConfigurationSection("variables").getKeys(false);
    	// Commands whose first word is /var are left alone, so defining or editing a variable does
    	// not expand tokens inside its own arguments.
    	if(command.split(" ")[0].equalsIgnoreCase("/var")) {return;}
    	for(String x : s) {
        	String owner = null;
        	int type = this.getConfig().getInt("variables." + x + ".type");
        	// Only non-global entries have their owner read; global entries keep owner null and
        	// fall to the else branch.
        	if(type != 1) {
        		owner = this.getConfig().getString("variables." + x + ".owner");
        	}
        	if(owner != null) {
	        	// A player gets public variables from any owner and private variables only when
	        	// the owner name matches theirs, ignoring case.
	        	if((type == 2 || owner.equalsIgnoreCase(e.getPlayer().getName())) && type != 1) {
		        	// Replacement runs on the already rewritten text, so a value containing
		        	// another variable's token can be expanded again when that variable is visited
		        	// later. With the defaults, /tp $home$ becomes /tp followed by the stored
		        	// value of home.
		        	command = command.replace(this.getConfig().getString("prefix") + x + this.getConfig().getString("suffix"), this.getConfig().getString("variables." + x + ".value"));
	        	}
        	}
        	else {
	        	// Ownerless entries are expanded when global or public; an ownerless private entry
	        	// is never expanded.
	        	if(type == 1 || type == 2) {
		        	command = command.replace(this.getConfig().getString("prefix") + x + this.getConfig().getString("suffix"), this.getConfig().getString("variables." + x + ".value"));
	        	}
        	}
    	}
    	// The message is always written back, unchanged when no token matched.
    	e.setMessage(command);
    }
    
    /**
     * Console commands receive only global and public variables, because no player owns the
     * console's command.
     */
    @EventHandler
    public void onServerCommand(ServerCommandEvent e) {
    	String command = e.getCommand();
		if(!this.getConfig().contains("variables")) {
			return;
		}
        Set<String> s = this.getConfig().getConfigurationSection("variables").getKeys(false);
    	// Uses the same /var exemption as the player handler, comparing the first word of the
    	// console command.
    	if(command.split(" ")[0].equalsIgnoreCase("/var")) {return;}
    	for(String x : s) {
        	int type = this.getConfig().getInt("variables." + x + ".type");
        	if(type==1 || type==2) {
	        	command = command.replace(this.getConfig().getString("prefix") + x + this.getConfig().getString("suffix"), this.getConfig().getString("variables." + x + ".value"));
        	}
    	}
    	e.setCommand(command);
    }
     
}
