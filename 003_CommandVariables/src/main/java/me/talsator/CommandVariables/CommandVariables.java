/*
 * Bukkit plugin that lets players store named text variables in the plugin config and have them
 * substituted into commands before the server runs them. Each variable lives under
 * variables.<name> with a numeric type (1 global, 2 public, 3 private), a value and, for
 * non-global types, an owner name. The /var command creates, edits, shows, lists and removes these
 * entries, checks Vault permission nodes for each action and saves the config after each change.
 * Two event handlers then rewrite player and console command text, replacing each
 * prefix+name+suffix token with the stored value. onEnable must find a Vault permission provider,
 * since every command check goes through the static permission field.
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

public class CommandVariables extends JavaPlugin implements Listener {
	public final String prefix = "[CommandVariables] ";
	/**
	 * Vault permission service looked up in setupPermissions; it is static and null until onEnable
	 * finds a provider, and every permission check in onCommand dereferences it.
	 */
	public static Permission permission= null;
	/**
	 * Server logger captured in onEnable; null before then.
	 */
	public static Logger log = null;
	/**
	 * Display names indexed by the stored type number, so types[2] is "Public"; index 0 is empty
	 * to match type 0, which the edit path uses to mean keep the current type.
	 */
	public final String [] types = {"","Global","Public","Private"};
	/**
	 * Permission nodes addressed by index throughout onCommand: 0 gates /var itself, 1-3 create,
	 * 4-6 edit, 7-9 remove, 10-12 list, and 13-18 the others variants of public and private edit,
	 * remove and list.
	 */
	public final String [] perms = {"cv.var","cv.create.global","cv.create.public","cv.create.private","cv.edit.global","cv.edit.public"
			,"cv.edit.private","cv.remove.global","cv.remove.public","cv.remove.private","cv.list.global","cv.list.public","cv.list.private"
			,"cv.edit.public.others","cv.edit.private.others","cv.remove.public.others","cv.remove.private.others","cv.list.public.others"
			,"cv.list.private.others"};
	/**
	 * Denial messages passed to NoPerm by index; these indices do not line up with perms, e.g.
	 * perms[7] (remove global) pairs with message 5, and the creation messages sit at 17-19. Index
	 * 0 is empty.
	 */
	public final String [] noperms = {"","You don't have permission to use this command.","You don't have permission to edit global variables."
			,"You don't have permission to edit public variables.","You don't have permission to edit private variables."
			,"You don't have permission to remove global variables."
			,"You don't have permission to remove public variables."
			,"You don't have permission to remove private variables."
			,"You don't have permission to list global variables."
			,"You don't have permission to list public variables."
			,"You don't have permission to list private variables."
			,"You don't have permission to edit other's public variable."
			,"You don't have permission to edit other's private variable."
			,"You don't have permission to remove other's public variable."
			,"You don't have permission to remove other's private variable."
			,"You don't have permission to list other's public variable."
			,"You don't have permission to list other's private variable."
			,"You don't have permission to create global variable."
			,"You don't have permission to create public variable."
			,"You don't have permission to create private variable."};
	public void onDisable() {
		System.out.println(prefix+"v" +  getDescription().getVersion() + " Disabled");
	}
	/**
	 * Captures the logger, requires Vault permissions, then registers the listeners and seeds a
	 * default config the first time.
	 */
	public void onEnable() {
    	System.out.println(prefix+"v" + getDescription().getVersion()	+ " Enabled");
		log = this.getServer().getLogger();
		setupPermissions();
		// Without a provider every permission.has call would fail, so the plugin disables itself
		// here instead.
		if(permission == null)
		{
			log.info(prefix+"No permission plugin found by Vault,disablig plugin.");
			getServer().getPluginManager().disablePlugin(this);
		}if(permission != null)
		{
			// Registers this object's two @EventHandler methods; only reached when a permission
			// provider exists.
			getServer().getPluginManager().registerEvents(this, this);
			// Checks the file on disk rather than the loaded config, so defaults are written only
			// when config.yml is absent; an existing file is left as is even if it lacks prefix or
			// suffix keys.
			boolean file_exists = (new File(this.getDataFolder().toString()+"/config.yml")).exists();
		    if(!file_exists)
		    {
		    	// The token delimiters used by both event handlers: with "$" on each side, a
		    	// variable named home is written $home$ in commands.
		    	this.getConfig().set("prefix","$");
		    	this.getConfig().set("suffix","$");
		    	this.saveConfig();
		    	this.reloadConfig();
				log.info(prefix+"Config file not found.");
				log.info(prefix+"Created config file and loaded it.");
			}
		}
	}
    /**
     * Asks Bukkit's services manager for the Vault Permission registration and stores its provider
     * in the static field; the boolean result repeats whether that field is non-null, while
     * onEnable reads the field directly.
     */
    private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        return (permission != null);
    }
    /**
     * Dispatches /var by argument count and first word: "remove <name>", "list <type|player> ...",
     * "<name>" to show one variable, and "<name> <value> <type>" to create or edit. Each path
     * checks nodes from perms, reports denial through NoPerm, saves after a change and returns
     * true so Bukkit never prints its own usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
            String var = "";
            Player player = null;
            // Console and other non-player senders are rejected, since ownership and the list
            // checks rely on a Player.
            if(sender instanceof Player)
            	player = (Player) sender;
            else 
            {
            	sender.sendMessage(ChatColor.RED + prefix + "Only in-game use.");
            	return true;
            }
            // With no arguments there is nothing to dispatch, so the help text is sent.
            if (args.length == 0) {
                    Usage(sender);
                    return true;
            }
            if(cmd.getName().equalsIgnoreCase("var")) 
            {
            	// cv.var is required for every subcommand; without it the sender gets message 1.
            	if(!permission.has(sender, perms[0]))
            	{
            		NoPerm(sender,1);
            		return true;
            	}if(args[0].equalsIgnoreCase("remove")) {
                    if (args.length < 2) {
                            Usage(sender);
                            return true;
                    }
                    // Config path of the named entry; the name is used as given, so a dot in it
                    // addresses a nested key.
                    var = "variables."+args[1];
                    if (!this.getConfig().contains(var)) {
                    	sender.sendMessage(ChatColor.RED + prefix + "Variable not found.");
                    	return true;
                    }else
                    	if(getConfig().getInt(var+".type")==1){
                    		if(!permission.has(sender,perms[7]))
                    		{
                    			NoPerm(sender,5);
                    			return true;
                    		}
                    		this.getConfig().set(var, null);
                    		this.saveConfig();
                        	sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully removed.");
                    		return true;
                    	}
                    	else
                    	if(getConfig().get(var+".owner").toString().equalsIgnoreCase(sender.getName())){
                    		if(getConfig().getInt(var+".type")==2&&!permission.has(sender,perms[8]))
                    		{
                    			NoPerm(sender,6);
                    			return true;
                    		}
                    		if(getConfig().getInt(var+".type")==3&&!permission.has(sender,perms[9]))
                    		{
                    			NoPerm(sender,7);
                    			return true;
                    		}
                    		this.getConfig().set(var, null);
                    		this.saveConfig();
                        	sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully removed.");
                    		return true;
                    	}
                    	else
                    	if(!getConfig().get(var+".owner").toString().equalsIgnoreCase(sender.getName()))
                        {
                    		if(getConfig().getInt(var+".type")==2&&!permission.has(sender,perms[15]))
                    		{
                    			NoPerm(sender,13);
                    			return true;
                    		}
                    		if(getConfig().getInt(var+".type")==3&&!permission.has(sender,perms[16]))
                    		{
                    			NoPerm(sender,14);
                    			return true;
                    		}
                    		this.getConfig().set(var, null);
                    		this.saveConfig();
                        	sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully removed.");
                        	return true;
                        }else 
                    	this.saveConfig();
            	}else
            	if(args[0].equalsIgnoreCase("list"))
            	{
            		// The list subcommand needs at least a type word or a player name in args[1].
            		if(args.length>=2)
            		{
            			int page = 1;
            			String st = args[1];
            			// Top-level variable names only (getKeys(false)); an empty set when no
            			// variables section exists, so the loops below add nothing and one empty
            			// page is shown.
            			Set<String> s = this.getConfig().contains("variables") ? this.getConfig().getConfigurationSection("variables").getKeys(false) : new HashSet<String>();
            			List<String> toecho = new ArrayList<String>();
                		if((st.equalsIgnoreCase("global")||st.equalsIgnoreCase("public")||st.equalsIgnoreCase("private")))
                		{
            				// For "list <type> <page>" a page number is read only when exactly
            				// three arguments are given and the third is all digits; anything else
            				// stays on page 1.
            				if(args.length==3)
                    		if(args[2].matches("\\d+")) page = Integer.valueOf(args[2]);
                			for(String x : s)
                			{
                				String owner = "";
                				int type = this.getConfig().getInt("variables."+x+".type");
                				// Only non-global entries carry an owner; for globals owner stays
                				// "" so the comparisons below cannot match a player name.
                				if(type!=1)
                				owner = this.getConfig().getString("variables."+x+".owner");
                				
                				if(st.equalsIgnoreCase("global")&&type==1)
                					{
                					 toecho.add(x);
                			}else
                				if(st.equalsIgnoreCase("public")&&type==2)
                				{	
                					// Public and private entries are listed when the sender owns
                					// them or holds the matching list.others node.
                					if(sender.getName().equalsIgnoreCase(owner)||permission.has(player, perms[17]))
                						{
                						 toecho.add(x);
                					}
                				}else
                				if((st.equalsIgnoreCase("private")&&type==3))
                				{
                					if(sender.getName().equalsIgnoreCase(owner)||permission.has(player, perms[18]))
                					{	
                						 toecho.add(x);
                					}
                				}
                			}
                		}else
                		if((getServer().getPlayer(st)!=null))
                		{
                			// For "list <player> <type> [page]" the page is args[3], and with
                			// fewer than three arguments nothing is collected.
                			if(args.length>=3){
                			if(args.length==4)
                				if(args[3].matches("\\d+")) page=Integer.valueOf(args[3]);
                			for(String x : s)
                			{
                				String owner = "";
                				int type = this.getConfig().getInt("variables."+x+".type");
                				if(type!=1)
                				owner = this.getConfig().getString("variables."+x+".owner");
                				
                				if(args[2].equalsIgnoreCase("public")&&type==2){
                					// Here both conditions must hold: the entry's owner is the
                					// named player and the sender has the list.others node, even
                					// when the sender names themselves.
                					if(st.equalsIgnoreCase(owner)&&permission.has(player, perms[17]))
                					{
                						 toecho.add(x);
                					}
                				}else
                				if(args[2].equalsIgnoreCase("private")&&type==3)
                				{
                					if(st.equalsIgnoreCase(owner)&&permission.has(player, perms[18]))
                					{
                						 toecho.add(x);
                					}
                				}
                			}
                			
                			}
                			
                		}else
                		if(getServer().getPlayer(st)==null)
                		{
                			sender.sendMessage(ChatColor.RED + prefix + "Player with name "+ChatColor.GREEN+st+ChatColor.RED+" not found.");
                			return true;
                		}
                		sender.sendMessage("--- CommandVariable ---");
                		// Page count is ceil(size/5), e.g. 12 entries give 2.4 and thus 3 pages;
                		// zero entries still report one page.
                		Float size2 = toecho.size()/5f;
                		Integer size = (int) Math.ceil(size2);
                		if(size==0)
                			size=1;
                		// Out-of-range requests are clamped: a page past the end shows the last
                		// page, and page 0 shows the first.
                		if(page>size)
                			page = size;
                		if(page==0)
                			page = 1;
                		sender.sendMessage("Page "+page+"/"+size);
                			// Entries with index i above page*5-6 are shown until five have been
                			// sent; for page 2 the threshold is 4, so indices 5 to 9 appear. Page
                			// 1 sets it to -1, the same value page*5-6 gives, so indices 0 to 4
                			// appear.
                			Integer nums = page*5;
            				Integer forget = nums-6;
            				if(page==1)
            					forget=-1;
            				Integer shown = 0;
            				Integer i = 0;
            				for(String x : toecho) {
            					if(i > forget && shown < 5) {
            						// Each line reads the value and the type name back from the
            						// config; the owner part is added only when an owner key
            						// exists.
            						String news = "Name: "+x+" , Value: "+this.getConfig().getString("variables."+x+".value")
										+" , Type: "+types[this.getConfig().getInt("variables."+x+".type")]
										+"";
        							if(this.getConfig().contains("variables."+x+".owner"))
        							news += " , Owner: "+this.getConfig().getString("variables."+x+".owner")
        							+"";
        							sender.sendMessage(news);
            						shown++;
            					}
            					i++;
            				}
            			return true;
            		}else
            		{
            			Usage(sender);
            			return true;
            		}
            	}else if(args.length==1)
            	{
            		// One argument shows a variable; a name that does not exist falls through to
            		// the usage text at the end.
            		var = "variables."+args[0];
            		if(this.getConfig().contains(var))
            		{
            			// Private variables are shown only to their owner or to holders of
            			// cv.list.private.others; public and global ones are visible to anyone
            			// with cv.var.
            			if(getConfig().getInt(var+".type")==3&&!sender.getName().equalsIgnoreCase(getConfig().getString(var+".owner"))&&!permission.has(sender,perms[18]))
            			{
            				NoPerm(sender,16);
            				return true;
            			}
                		sender.sendMessage(ChatColor.GREEN + prefix + "----- Variable : "+args[0]+" -----");
                    	sender.sendMessage(ChatColor.GREEN + prefix + "Value : "+this.getConfig().get(var+".value")+"");
                    		if(this.getConfig().getInt(var+".type")!=1)
                    			sender.sendMessage(ChatColor.GREEN + prefix + "Owner : "+this.getConfig().get(var+".owner")+"");
                    	sender.sendMessage(ChatColor.GREEN + prefix + "Type : "+this.getConfig().get(var+".type")+"");
                    	return true;
            		}
            	}else
            	if(args.length==3)
            	{	
            		// Three arguments create or edit an entry: <name> <value> <type>.
            		var = "variables."+args[0];
            		// One argument cannot hold a space, so underscores stand for spaces:
            		// hello_world is stored as hello world.
            		args[1] = args[1].replace("_", " ");
            		if(this.getConfig().contains(var))
            		{
            			// Type 0, from "{{current}}", means keep the stored type; the digits 1-3
            			// are accepted as well as the type names.
            			int type = 0;
                    	if(args[2].equalsIgnoreCase("global"))
                    		type=1;else if(args[2].equalsIgnoreCase("public"))
                				type=2;else if(args[2].equalsIgnoreCase("private"))
                    	type=3;else if(args[2].equalsIgnoreCase("{{current}}"))
                    	type=0;
                    	else if(args[2].matches("[123]"))
                    	type = Integer.parseInt(args[2]);
                    	else
                    	{
                    		Usage(sender);
                    		return true;
                    	}
                    	
                    	// Clears a leftover owner on a global entry so it is handled by the
                    	// no-owner branch below.
                    	if((getConfig().contains(var+".owner"))&&getConfig().getInt(var+".type")==1)
                    		getConfig().set(var+".owner", null);
                    	if(this.getConfig().contains(var+".owner"))
                    	{
                            // An owner editing their own entry needs the edit node for the stored
                            // type and for the requested type; a requested type 0 passes all three
                            // requested-type checks.
                            if(getConfig().getString(var+".owner").equalsIgnoreCase(sender.getName()))
                            {
                            	if(getConfig().getInt(var+".type")==2&&!permission.has(sender,perms[5]))
                        		{
                        			NoPerm(sender,3);
                        			return true;
                        		}
                            	if(getConfig().getInt(var+".type")==3&&!permission.has(sender,perms[6]))
                        		{
                        			NoPerm(sender,4);
                        			return true;
                        		}
                            	if(type==1&&!permission.has(sender,perms[4]))
                            	{
                            		NoPerm(sender,2);
                            		return true;
                            	}
                               	if(type==2&&!permission.has(sender,perms[5]))
                            	{
                            		NoPerm(sender,3);
                            		return true;
                            	}
                               	if(type==3&&!permission.has(sender,perms[6]))
                            	{
                            		NoPerm(sender,4);
                            		return true;
                            	}
        	                    // "{{current}}" as value or type keeps what is stored; otherwise
        	                    // the new value and type replace it. A stored type 2 entry edited
        	                    // with "x {{current}}" stays type 2 with value x.
        	                    String value = getConfig().getString(var+".value");
        	                    int type2 = this.getConfig().getInt(var+".type");
        	                    if(!args[1].equalsIgnoreCase("{{current}}"))
        	                    value = args[1]; 	
        	                    if(!args[2].equalsIgnoreCase("{{current}}"))
        	                    	type2 = type;
        	                    	getConfig().set(var+".type", type2);
                            	getConfig().set(var+".value", value);
                            }else
                            {
                            	// Editing someone else's public or private entry needs the .others
                            	// edit node for both the stored and the requested type; ownership
                            	// is left unchanged.
                            	if(getConfig().getInt(var+".type")==2&&!permission.has(sender,perms[13]))
                        		{
                        			NoPerm(sender,11);
                        			return true;
                        		}
                            	if(getConfig().getInt(var+".type")==3&&!permission.has(sender,perms[14]))
                        		{
                        			NoPerm(sender,12);
                        			return true;
                        		}
                            	if(type==2&&!permission.has(sender,perms[13]))
                        		{
                        			NoPerm(sender,11);
                        			return true;
                        		}
                            	if(type==3&&!permission.has(sender,perms[14]))
                        		{
                        			NoPerm(sender,12);
                        			return true;
                        		}
                          	    String value = getConfig().getString(var+".value");
        	                    int type2 = this.getConfig().getInt(var+".type");
                                if(!args[1].equalsIgnoreCase("{{current}}"))
                                value = args[1]; 	
                                if(!args[2].equalsIgnoreCase("{{current}}"))
                                	type2 = type;
                                	getConfig().set(var+".type", type2);
                                	getConfig().set(var+".value", value);
                            }
                        	// If the edit turned an owned entry global, the owner key is dropped
                        	// before saving so later checks see it as global.
                        	if((getConfig().contains(var+".owner"))&&getConfig().getInt(var+".type")==1)
                        		getConfig().set(var+".owner", null);
                    		this.saveConfig();
                        	sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully edited.");
                        	return true;
                    	}else 
                    	{
                    		// Entries without an owner are global; editing them needs
                    		// cv.edit.global.
                    		if(getConfig().getInt(var+".type")==1&&!permission.has(sender,perms[4]))
                    		{
                    			NoPerm(sender,2);
                    			return true;
                    		}
                    		String value = getConfig().getString(var+".value");
                		    int type2 = this.getConfig().getInt(var+".type");
                            if(!args[1].equalsIgnoreCase("{{current}}"))
                            value = args[1]; 	
                            if(!args[2].equalsIgnoreCase("{{current}}"))
                            	type2 = type;
                            // Changing a global entry to type 2 or 3 makes the editor its owner.
                            // With "{{current}}" the type is 0, so the owner is written too and
                            // then removed again below, because the stored type stays 1.
                            if(type!=1)
                        	getConfig().set(var+".owner", sender.getName());
                            getConfig().set(var+".type", type2);
                        	getConfig().set(var+".value", value);
                        	if((getConfig().contains(var+".owner"))&&getConfig().getInt(var+".type")==1)
                        		getConfig().set(var+".owner", null);
                    		this.saveConfig();
                        	sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully edited.");
                    		return true;
                    	}
            		}else
            		{
                    	// A new variable needs an explicit type; "{{current}}" is not accepted
                    	// here and yields the usage text.
                    	int type = 0;
                    	if(args[2].equalsIgnoreCase("global"))
                    		type=1;else if(args[2].equalsIgnoreCase("public"))
                				type=2;else if(args[2].equalsIgnoreCase("private"))
                    	type=3;
                    	else if(args[2].matches("[123]"))
                    	type = Integer.parseInt(args[2]);
                    	else
                    	{
                    		Usage(sender);
                    		return true;
                    	}
                    	// Each type needs its own create node; denials use messages 17-19.
                    	if(type==1&&!permission.has(sender,perms[1]))
                    	{
                    		NoPerm(sender,17);
                    		return true;
                    	}else
                    	if(type==2&&!permission.has(sender,perms[2]))
                    	{
                    		NoPerm(sender,18);
                    		return true;
                    	}else
                    	if(type==3&&!permission.has(sender,perms[3]))
                    	{
                    		NoPerm(sender,19);
                    		return true;
                    	}
                    	// Writes the new entry's type and value, plus the creator as owner for
                    	// public and private ones, then saves.
                    	getConfig().set(var, "");
                    	getConfig().set(var+".type", type);
                    	getConfig().set(var+".value", args[1]);
                    	if(type!=1)
                    	getConfig().set(var+".owner", sender.getName());
                    	this.saveConfig();
                    	if((getConfig().contains(var+".owner"))&&getConfig().getInt(var+".type")==1)
                    		getConfig().set(var+".owner", null);
                    	sender.sendMessage(ChatColor.GREEN + prefix + "Variable successfully created.");
                    	return true;
            		}
            	}
            	// Reached for two-argument forms, more than three arguments, or a show request for
            	// an unknown name.
            	Usage(sender);
            	return true;
            }
            // Any other command routed to this plugin gets the generic permission message.
            NoPerm(sender,1);
    		return true;
    }
    /**
     * Sends the help lines, which cover creation and the three types.
     */
    public void Usage(CommandSender sender) {
		sender.sendMessage(ChatColor.GREEN + "----- CommandVariables v" + this.getDescription().getVersion() + " Usage -----");
		sender.sendMessage(ChatColor.GREEN + "/var <variablename> <value> (type) --- Creates a new variable with name <variablename> with value <value>.");
		sender.sendMessage(ChatColor.GREEN + "----- Variable Types -----");
		sender.sendMessage(ChatColor.GREEN + "global (1) --- The variable will be global,everyone can use,edit it.");
		sender.sendMessage(ChatColor.GREEN + "public (2) --- The variable will be public,everyone can use it,but only you can edit it.");
		sender.sendMessage(ChatColor.GREEN + "private (3) --- The variable will be private,only you can use,edit it.");
    }
    /**
     * Sends noperms[index] in red after the prefix, so callers must pass an index from 1 to 19 to
     * get a message; it returns true so a caller can return its result directly.
     */
    public boolean NoPerm(CommandSender sender,int index)
    {
    	sender.sendMessage(ChatColor.RED + prefix + noperms[index]);
    	return true;
    }
    /**
     * Rewrites a player's command before it runs, replacing every prefix+name+suffix token with
     * the variable's value. Commands whose first word is /var are left untouched, so /var
     * arguments are stored literally.
     */
    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent e )
    {
    	String command = e.getMessage();
    	// Returning early avoids calling getConfigurationSection when no variables exist.
    	if(!this.getConfig().contains("variables"))return;
    	Set<String> s = this.getConfig().getConfigurationSection("variables").getKeys(false);
		if(command.split(" ")[0].equalsIgnoreCase("/var"))
		return;
 		for(String x : s)
			{
				// global variables have no owner and fall through to the null branch
				String owner = null;
				int type = this.getConfig().getInt("variables."+x+".type");
				if(type!=1)
				owner = this.getConfig().getString("variables."+x+".owner");
				if(owner!=null){
				// Public entries expand for every player; private ones only when the owner matches
				// the player's name, ignoring case.
				if(type==2||owner.equalsIgnoreCase(e.getPlayer().getName()))
				if(	type!=1)
				{
					// String.replace substitutes every occurrence, e.g. with "$" as prefix and
					// suffix and value spawn, "/tp $home$" becomes "/tp spawn". Entries are
					// processed in key order, so a value containing another variable's token can
					// be expanded by a later entry.
					command = command.replace(this.getConfig().getString("prefix")+x+this.getConfig().getString("suffix"),this.getConfig().getString("variables."+x+".value"));
				}
				}else
				{
					// Globals have no owner, and only they are expanded in this branch, so public
					// or private entries without an owner are skipped.
					if(type==1)
					command = command.replace(this.getConfig().getString("prefix")+x+this.getConfig().getString("suffix"),this.getConfig().getString("variables."+x+".value"));
	
				}
				
			}
		// Writes the rewritten text back so the server runs the substituted command.
		e.setMessage(command);
    }
    /**
     * Same substitution for console commands; no player is involved, so global and public
     * variables expand and private ones never do.
     */
    @EventHandler
    public void onServerCommand(ServerCommandEvent e )
    {
    	String command = e.getCommand();
    	if(!this.getConfig().contains("variables"))return;
    	Set<String> s = this.getConfig().getConfigurationSection("variables").getKeys(false);
		// Console command text is checked the same way as player text, with its first word
		// compared against "/var".
		if(command.split(" ")[0].equalsIgnoreCase("/var"))
		return;
		for(String x : s)
			{
				int type = this.getConfig().getInt("variables."+x+".type");
				if(type==1||type==2)
					command = command.replace(this.getConfig().getString("prefix")+x+this.getConfig().getString("suffix"),this.getConfig().getString("variables."+x+".value"));
	
				
			}
		e.setCommand(command);
    }
    }

    
//owner: playerName

//type: 1(global=\)
//type: 2(public=playerName)
//type: 3(private=playerName)
