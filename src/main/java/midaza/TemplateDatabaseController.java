/*
 * Reads and writes the template, template_zones, template_route and template_results tables
 * through JDBC prepared statements, preparing a fresh statement on each call against the
 * connection held by the shared GarneTroDataBaseController. Templates own zone links in
 * template_zones. Routes in template_route tie a template to a device and a user, with an active
 * flag. template_results records a device entering and leaving a zone of a route. A few methods
 * also read distribution groups and route days, or insert queued e-mails. Readers map each row by
 * column position into TemplateRoute, TemplateZones, TemplateObject, ResultsTemplates or
 * DevicesDistributionGroupInfo objects, while inserts that request generated keys return the new
 * id. No state is kept between calls besides the shared controller, so callers must order
 * dependent writes themselves, for example saving a result before updating its exit.
 */
package midaza;

import branevio.DevicesDistributionGroupInfo;

import garnetro.GarneTroDataBaseController;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Data access for templates, template zones, routes and route results. Every query runs on the
 * shared connection held by garneTroDataBaseController.conn. List readers return an empty list
 * when no rows match and null when any exception occurs. Writers return 1 on success and 0 on
 * failure.
 */
public class TemplateDatabaseController implements Serializable {

	/**
	 * Owner of the JDBC connection, read through its conn field at the start of every call, so a
	 * connection replaced on the controller is picked up by the next call. If this reference or
	 * its conn is null, the dereference throws inside each method's try block, and the method
	 * reports failure as null, 0 or false instead of propagating.
	 */
	GarneTroDataBaseController garneTroDataBaseController;
	
	/**
	 * Keeps the given controller as passed, without checking it; see the field above for what a
	 * null controller leads to.
	 */
	public TemplateDatabaseController(GarneTroDataBaseController garneTroDataBaseController) {
		super();
		this.garneTroDataBaseController=garneTroDataBaseController;
	}

	/*
	  //parameters: --
	  //Method that returns all the active routes.
	  
	 * */
	public ArrayList getAllRoutes()
	{
		// r and s start as null so the catch block can try to close them. If the failure happens
		// before either is assigned, the close call itself throws a NullPointerException; the
		// inner handler prints it and the method still returns null.
		ResultSet r=null;
		PreparedStatement s=null;
		ArrayList allDevices=new ArrayList();
		try
	    {
	    	
	        // The inner joins on devices and template leave out any active route whose device or
	        // template row is missing. The thirteen selected columns are read back by position
	        // below, so reordering this SELECT list means changing every getX index in the loop.
	        String comando="SELECT template_route.id_template,template_route.id_device,"
	        		     +"template_route.is_active,template_route.max_time_active,"
	        		     +"template_route.id,template_route.name,template_route.id_user,"
	        		     + "template_route.emails,devices.nick, template.name, "
	        		     + " template_route.duration,template_route.optionroute,template_route.days"
	        		     +" FROM template_route "
	        		     +" join devices on devices.iddevice=template_route.id_device "
	        		     +" join template on template.id_template=template_route.id_template "
	        		     +" where is_active=1;";
	        s = garneTroDataBaseController.conn.prepareStatement( comando);
	        r = s.executeQuery();
	        while (r.next())
	        {
	        	// Column positions follow the SELECT order, not the constructor order: column 5 is
	        	// the route id, yet it is passed first to TemplateRoute. getInt and getLong turn
	        	// SQL NULL into 0 and getBoolean turns it into false, so a missing duration or
	        	// days value arrives as 0.
	        	int idTemplate = r.getInt(1);
	        	int idDevice = r.getInt(2);
	        	boolean isActive=r.getBoolean(3);
	        	Long maxTimeActive=r.getLong(4);
	        	int id=r.getInt(5);
	        	String name=r.getString(6);
	        	int idUser=r.getInt(7);
	        	String emails=r.getString(8);
	        	String nick=r.getString(9);
	        	String templateName=r.getString(10);
	        	int duration=r.getInt(11);
	        	String optionRoute=r.getString(12);
	        	int days=r.getInt(13);
	            TemplateRoute templateRoute=new TemplateRoute(id, idTemplate, idDevice, isActive, maxTimeActive, name, idUser, emails, nick, templateName, duration,optionRoute,days);
	            allDevices.add(templateRoute);
	        }
	        r.close();
	        s.close();
	        // The list may be empty. Its size equals the number of active routes whose device and
	        // template rows both exist.
	        return allDevices;
	        
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        try
	        {
	            r.close();
	            s.close();
	        }
	        catch (Exception x)
	        {
	            x.printStackTrace();
	        }
	        // A null return means a database or mapping failure, which callers can tell apart from
	        // the empty list returned when no route is active.
	        return null;
	    }

	}
	/**
	 * Returns one DevicesDistributionGroupInfo per row of admin_devices_distribution_groups, with
	 * no filter and no ordering, so the list order is whatever the database yields. The eleven
	 * columns (addresses, ports, the results database URL and credentials, the model id and the
	 * config URL) are passed to the constructor in the same positional order.
	 */
	public ArrayList getDistributors()
	{
		ResultSet r=null;
		PreparedStatement s=null;
		ArrayList distributorsInfo=new ArrayList();
		try
	    {
	    	
	        String comando="SELECT id,group_name,commands_ip,commands_port,devices_ip,"
	        		     + "devices_port,resultsdb_url,resultsdb_user,resultsdb_password,model_id,"
	        		     + "device_config_url from admin_devices_distribution_groups;";
	        s = garneTroDataBaseController.conn.prepareStatement( comando);
	        r = s.executeQuery();
	        while (r.next())
	        {
	        	int id = r.getInt(1);
	        	String name = r.getString(2);
	        	String commandsIp=r.getString(3);
	        	// Ports are read with getInt, so a NULL port becomes 0 rather than causing a
	        	// failure.
	        	int commandsPort=r.getInt(4);
	        	String devicesIp=r.getString(5);
	        	int devicesPort=r.getInt(6);
	        	String resultsDBURL=r.getString(7);
	        	String resultsDBUser=r.getString(8);
	        	String resultsDBPassword=r.getString(9);
	        	int modelId=r.getInt(10);
	        	String getDeviceConfigURL=r.getString(11);
	        	DevicesDistributionGroupInfo distributionGroupInfo=new DevicesDistributionGroupInfo(id, name, commandsIp, commandsPort, devicesIp, devicesPort, resultsDBURL, resultsDBUser, resultsDBPassword, modelId, getDeviceConfigURL);
	            
	        	distributorsInfo.add(distributionGroupInfo);
	        }
	        r.close();
	        s.close();
	        return distributorsInfo;
	        
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        try
	        {
	            r.close();
	            s.close();
	        }
	        catch (Exception x)
	        {
	            x.printStackTrace();
	        }
	        return null;
	    }

	}
	/*
	parameters: -- idDevice: device identifier. 
	//Method that returns all the active routes for a specific device
	 * */
	public ArrayList getDeviceTemplateRouteInfo(Integer idDevice)
	{
		ResultSet r=null;
		PreparedStatement s=null;
		ArrayList allDevices=new ArrayList();
		try
	    {
	    	
	        // Same columns and joins as getAllRoutes, narrowed to one device. The embedded
	        // newlines are only whitespace to the SQL parser, so the column positions match the
	        // other route readers.
	        String comando="SELECT template_route.id_template,template_route.id_device,"
	        		     +"template_route.is_active,template_route.max_time_active,"
	        		     +"template_route.id,template_route.name,template_route.id_user,"
	        		     +"template_route.emails,devices.nick, template.name, "
	        		     +"     template_route.duration,\n"
	        		     +"    template_route.optionroute,\n"
	        		     +"    template_route.days\n"
	        		     + "FROM template_route "
	        		     + " join devices on devices.iddevice=template_route.id_device "
	        		     + " join template on template.id_template=template_route.id_template "
	        		     + " where id_device=? and is_active=1;";
	        s = garneTroDataBaseController.conn.prepareStatement( comando);
	        // idDevice is unboxed by setInt, so a null argument throws a NullPointerException; the
	        // catch below turns it into a null return.
	        s.setInt(1, idDevice);
	        r = s.executeQuery();
	        while (r.next())
	        {
	        	// Column 2 (id_device) is not read back because the WHERE clause already fixes it
	        	// to the idDevice argument, and that argument is what TemplateRoute receives.
	        	int idTemplate = r.getInt(1);
	        	boolean isActive=r.getBoolean(3);
	        	Long maxTimeActive=r.getLong(4);
	        	int id=r.getInt(5);
	        	String name=r.getString(6);
	        	int idUser=r.getInt(7);
	        	String emails=r.getString(8);
	        	String nick=r.getString(9);
	        	String templateName=r.getString(10);
	        	int duration=r.getInt(11);
	        	String optionRoute=r.getString(12);
	        	int days=r.getInt(13);
	            TemplateRoute templateRoute=new TemplateRoute(id, idTemplate, idDevice, isActive, maxTimeActive, name, idUser, emails, nick, templateName, duration,optionRoute,days);
	            allDevices.add(templateRoute);
	        }
	        r.close();
	        s.close();
	        return allDevices;
	        
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        try
	        {
	            r.close();
	            s.close();
	        }
	        catch (Exception x)
	        {
	            x.printStackTrace();
	        }
	        return null;
	    }

	}
	
	/*
	 * parameters: --idDevice: device identifier. 
	 * 			   --idTemplate: template identifier. 
	  
	 * //Method updateTemplateDevices(int idDevice, int idTemplate),
	 * deactivates the routes of the device on the template
	 * 
	 * */

	public Integer updateTemplateDevices(int idDevice, int idTemplate)
	{
		 // Sets is_active to 0 on every route row for this template and device pair, not just on
		 // one. No rows are deleted, so the routes can still be read back by
		 // getAllRoutesFromATemplate, which does not filter on is_active.
		 String update = new String( 
				                    "update template_route set " +
				                    " is_active=0 where (id_template=? and " +
				                    " id_device=?);");
		
		 try {
			 	PreparedStatement s = garneTroDataBaseController.conn.prepareStatement( update);
			 	// The template id is bound first and the device id second, matching the
			 	// placeholders in the WHERE clause; this is the reverse of the method's argument
			 	// order.
			 	s.setInt(1, idTemplate);
			 	s.setInt(2, idDevice);
				// The affected-row count is discarded, so 1 is returned even when no route matched
				// the pair.
				s.executeUpdate();
				s.close();
				return 1;
		  	}
		  	catch(SQLException sqle){			
				sqle.printStackTrace();
				return 0;
				}	
		  	catch (Exception e)
		 	{
		 		e.printStackTrace();
		 		return 0;
		 	}
	

	}
		
		/*
		parameters: -- idTemplate: template identifier. 
		//Method that returns all the zones for a specific template
		 * */

		public ArrayList getAllZonesOnTemplate(Integer idTemplate)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			ArrayList allZones=new ArrayList();
			try
		    {
		    	
		        // Joins each link row in template_zones to its zones row to get the coordinates,
		        // radius and name, ordered by order_zones. A link whose zone row no longer exists
		        // is dropped by the inner join.
		        String comando="SELECT "
		        		+ "template_zones.id_template,"
		        		+ "template_zones.id_zone,"
		        		+ "template_zones.order_zones,"
		        		+ "zones.latitude,"
		        		+ "zones.longitude,"
		        		+ "zones.radius,"
		        		+ "zones.name"
		        		+ " FROM template_zones join zones "
		        		+ "on zones.idzone=template_zones.id_zone "
		        		+ "where template_zones.id_template=? "
		        		+ "order by template_zones.order_zones;";
		        
		        // Prints the SQL text, with its ? placeholder, to standard output on every call;
		        // the bound template id is not shown.
		        System.out.println("EL COMANDO ES "+comando);
		        
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idTemplate);
		        r = s.executeQuery();
		        while (r.next())
		        {
		        	
		        	// Column 1 is not read because it equals the idTemplate argument. Latitude and
		        	// longitude are read as float and boxed, so a NULL coordinate becomes 0.0.
		        	int idZone = r.getInt(2);
		        	int order=r.getInt(3);
		        	Float latitude=r.getFloat(4);
		        	Float longitude=r.getFloat(5);
		        	Integer radius=r.getInt(6);
		        	String name=r.getString(7);
		        	
		        	
		        	
		            // Uses the seven-argument TemplateZones constructor, which carries the
		            // position data, unlike getZonesForATemplateId.
		            TemplateZones zonesInTemplates=new TemplateZones(idTemplate, idZone, order, latitude, longitude, radius, name);
		            allZones.add(zonesInTemplates);
		        }
		        r.close();
		        s.close();
		        return allZones;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
		
		public ResultsTemplates getResultsOfAZoneInARoute(Integer idRoute, Integer idZone)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			// Starts as null, so a route and zone pair with no result row returns null. That is
			// the same value returned on failure, and callers cannot tell the two apart.
			ResultsTemplates resultsTemplates=null;
			try
		    {
		    	
		        // Reads from the schema-qualified locator.template_results. Unqualified table
		        // names in other queries resolve against the connection's current schema.
		        String comando="SELECT "
		        		+ "id_template,"
		        		+ "id_device,"
		        		+ "in_zone,"
		        		+ "out_zone,"
		        		+ "millis_time_in,"
		        		+ "millis_time_out,"
		        		+ "date_time_in,"
		        		+ "date_time_out,"
		        		+ "id_user"
		        		+ " FROM locator.template_results "
		        		+ "where id_route=? and "
		        		+ "id_zone=?;";
		        
		        
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idRoute);
		        s.setInt(2, idZone);
		        r = s.executeQuery();
		        // Each row overwrites resultsTemplates, so when several rows share the route and
		        // zone, the last one returned wins. With no ORDER BY, which row that is depends on
		        // the database.
		        while (r.next())
		        {
		        	
		        	Integer idTemplate = r.getInt(1);
		        	Integer idDevice = r.getInt(2);
		        	boolean in=r.getBoolean(3);
		        	boolean out=r.getBoolean(4);
		        	Long millisIn=r.getLong(5);
		        	Long millisOut=r.getLong(6);
		        	String dateIn=r.getString(7);
		        	String dateOut=r.getString(8);
		        	Integer idUser=r.getInt(9);
		        	
		        	// idRoute and idZone come from the arguments rather than from the row, which
		        	// holds because the WHERE clause pins both.
		        	resultsTemplates=new ResultsTemplates(idRoute, 
		        			idTemplate, idZone, 
		        			idDevice, in, out, 
		        			millisIn, millisOut, 
		        			dateIn, dateOut,
		        			idUser);
		        
		        }
		        r.close();
		        s.close();
		        return resultsTemplates;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}

		
		// saving new result
		public Integer saveNewResult(
									  Integer idRoute,
									  Integer idTemplate,
									  Integer idZone,
									  Integer IdDevice,
									  boolean in,
									  boolean out,
									  Long millisIn,
									  Long millisOut,
									  String dateTimeIn,
									  String dateTimeOut,
									  Integer idUser
									 ) {

			 // Inserts one row of entry and exit data for a device in a route zone. No check is
			 // made for an existing row with the same id_route and id_zone, so two calls give two
			 // rows, and getResultsOfAZoneInARoute then returns only one of them.
			 String update = new String("INSERT INTO locator.template_results\n" + 
									    "(id_route,\n" + 
									    "id_template,\n" + 
									    "id_zone,\n" + 
									    "id_device,\n" + 
									    "in_zone,\n" + 
									    "out_zone,\n" + 
									    "millis_time_in,\n" + 
									    "millis_time_out,\n" + 
									    "date_time_in,\n" + 
									    "date_time_out,\n" + 
									    "id_user)\n" + 
									    
									    "VALUES\n" + 
									    "(\n" + 
									    "?,\n" + 
									    "?,\n" + 
									    "?,\n" + 
									    "?,\n" + 
									    "?,\n" + 
									    "?,\n" + 
									    "?,\n" + 
									    "?,\n" + 
									    "?,\n" + 
									    "?,\n" + 
									    "?);");
			 try {
			 
				PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement( update);
				// Each boxed number is unboxed by setInt or setLong. A null idRoute, idTemplate,
				// idZone, IdDevice, millisIn, millisOut or idUser throws a NullPointerException,
				// which the general catch turns into 0 before anything is written.
				s.setInt(1, idRoute); 
				s.setInt(2, idTemplate); 
				s.setInt(3, idZone);
				s.setInt(4, IdDevice);
				s.setBoolean(5, in);
				s.setBoolean(6, out);
				s.setLong(7, millisIn);
				s.setLong(8, millisOut);
				s.setString(9, dateTimeIn);
				s.setString(10, dateTimeOut);
				s.setInt(11, idUser);
				s.executeUpdate();
				s.close();
				// Returns 1 without reading any generated key, unlike saveNewTemplate and
				// saveNewRoute.
				return 1;
		  	}			
		  	catch(SQLException sqle){			
				sqle.printStackTrace();
				return 0;
		  	}	
		 	catch (Exception e)
		 	{
		 		e.printStackTrace();
		 		return 0;
		 	}		
		
		}

		// updating result (OUT)
		public Integer updateResultsTemplate(	int idRoute,
												int idZone,
												boolean out,
												Long outMillis,
												String outDate
											){
				
			 // Writes only the exit side (out_zone, millis_time_out, date_time_out) of every
			 // result row matching the route and zone, leaving the entry fields as saveNewResult
			 // stored them. If no row exists yet, nothing changes and the method still returns 1,
			 // because the update count is not checked.
			 String update = new String( 
                     					"update locator.template_results set " +
                     					"out_zone=?," +
                     					"millis_time_out=?," + 
                     					"date_time_out=?" +
                     					" where id_route=? and " +
                     					"id_zone=? ;");
 
		 try {
			PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement( update);
			
			// The three SET values come before the two WHERE keys, so indexes 4 and 5 hold the
			// route and zone even though those are the first two method arguments.
			s.setBoolean(1, out);
			// outMillis is unboxed by setLong, so a null value throws before the update runs and
			// the method returns 0.
			s.setLong(2,outMillis);
			s.setString(3,outDate);
			s.setInt(4, idRoute);
			s.setInt(5, idZone);
			
			s.executeUpdate();
			s.close();
			return 1;
	  	}
	  	catch(SQLException sqle){
			sqle.printStackTrace();
			return 0;
	  	}
	  	catch (Exception e){
	 		e.printStackTrace();
	 		return 0;
	 	}
	}

	// ---------------------methods for the templates functions (routes files)------------------------
	
	public Integer saveNewTemplate( 
			 					 String nameTemplate,
			 					 Integer idUser	
			 				   ) {

 // Creates a template row with order_zones fixed at 0. editTemplate is the only method here that
 // changes that value afterwards.
 String update = new String("INSERT INTO locator.template\n" + 
						    "(name,\n" + 
						    "order_zones,\n" + 
						    "id_user)\n" + 
						    "VALUES\n" + 
						    "(\n" + 
						    "?,\n" + 
						    "?,\n" + 
						    "?);");
 try {
	// -1 marks that no generated key was seen. If the driver returns no key row, it stays -1 and
	// the method returns null. The result is therefore the new id on success, null when no key
	// came back, and 0 on an exception; for example, an insert given key 17 returns 17.
	int generatedId = -1; 
 
	// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the key the database
	// assigned to the new row; only the first column of the first key row is used.
	PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement( update,Statement.RETURN_GENERATED_KEYS);
	s.setString(1, nameTemplate); 
	s.setInt(2, 0); 
	s.setInt(3, idUser);
	
	s.executeUpdate();
	ResultSet rs = s.getGeneratedKeys();
	
	if (rs.next()) { generatedId = rs.getInt(1);}
	
	rs.close();
	s.close();
	
	if (generatedId == -1){return null;}
	
	return generatedId;
  	}
  	catch(SQLException sqle){
		sqle.printStackTrace();
		return 0;
  	}
  	catch (Exception e){
 		e.printStackTrace();
 		return 0;
 	}
}	

	public Integer editTemplate(
								String nameTemplate,
								Integer order_zones,
								Integer idTemplate
							   ) {

			// Overwrites both name and order_zones on the matched template row. The WHERE clause
			// matches on id_template alone, with no id_user condition, unlike the template readers
			// that filter by user.
			String update = new String("UPDATE locator.template\n" + 
			"SET\n" + 
			"name = ?,\n" + 
			"order_zones = ?\n" + 
			"\n" + 
			"WHERE id_template = ?;");
			
			try {
			 	PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement(update);
			 	s.setString(1, nameTemplate); 
			 	// order_zones is unboxed by setInt, so a null value throws and 0 is returned.
			 	// getTemplatesForAUserId and getTemplateInfo read this column back with
			 	// getBoolean.
			 	s.setInt(2, order_zones); 
			 	s.setInt(3, idTemplate);
			 	
			 	s.executeUpdate();
			 	s.close();
			 	return 1;
			}
			catch(SQLException sqle){
			 sqle.printStackTrace();
			 return 0;
			}
			catch (Exception e){
			e.printStackTrace();
			return 0;
			}
}		
			
public Integer deleteTemplate(
	     			          Integer idTemplate
		     			     ) {
			
			// Removes only the template row; its template_zones links, routes and results are not
			// touched here. Callers who want those gone must also call deleteZonesFromTemplate and
			// the route deletions. If a database constraint rejects the delete, the SQLException
			// is printed and 0 is returned.
			String update = new String("DELETE  from template \n" + 
				" where id_template = ?;" );
			
			try {
				PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement(update);
				s.setInt(1, idTemplate);
				
				s.executeUpdate();
				s.close();
				return 1;
			}
			catch(SQLException sqle){
				sqle.printStackTrace();
				return 0;
			
			}
			catch (Exception e){
				e.printStackTrace();
				return 0;
			}
}	
	
/*
 //parameters: -- idTemplate: template identifier.
			   -- idZone: zone identifier 
			   
 //Method that links zone and template to create a new zone in a Template
 *   
 * */

	
		public Integer saveNewZoneOnTemplate( 
				 					 Integer idTemplate,
				 					 Integer idZone	
				 				   ) {
	
	 // Adds a link from the template to a zone, with order_zones set to 0 on every link created
	 // here. Nothing in this class later updates template_zones.order_zones, so zones added this
	 // way share position 0, and their relative order under getAllZonesOnTemplate's ORDER BY is
	 // left to the database.
	 String update = new String("INSERT INTO locator.template_zones\n" + 
							    "(id_template,\n" + 
							    "id_zone,\n" + 
							    "order_zones)\n" + 
							    "VALUES\n" + 
							    "(?,\n" + 
							    "?,\n" + 
							    "?);");
	 try {
		// Same outcomes as saveNewTemplate: the generated key of the new link row, null if no key
		// came back, or 0 on an exception.
		int generatedId = -1; 
	 
		PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement( update,Statement.RETURN_GENERATED_KEYS);
		s.setInt(1, idTemplate); 
		s.setInt(2, idZone); 
		s.setInt(3, 0);
		
		s.executeUpdate();
		ResultSet rs = s.getGeneratedKeys();
		
		if (rs.next()) { generatedId = rs.getInt(1);}
		
		rs.close();
		s.close();
		
		if (generatedId == -1){return null;}
		
		return generatedId;
	  	}
	  	catch(SQLException sqle){
			sqle.printStackTrace();
			return 0;
	  	}
	  	catch (Exception e){
	 		e.printStackTrace();
	 		return 0;
	 	}
	}	

	public Integer deleteZonesFromTemplate(
		     			          Integer idTemplate
			     			     ) {
				
				// Removes every zone link of the template in one statement, leaving the zones rows
				// themselves in place. Since no method updates a link, changing a template's zone
				// list here means deleting all links and re-adding them with
				// saveNewZoneOnTemplate.
				String update = new String("DELETE from locator.template_zones\n" + 
					"WHERE id_template = ?");
				
				try {
					PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement(update);
					s.setInt(1, idTemplate);
					
					s.executeUpdate();
					s.close();
					return 1;
				}
				catch(SQLException sqle){
					sqle.printStackTrace();
					return 0;
				
				}
				catch (Exception e){
					e.printStackTrace();
					return 0;
				}
	}
	
	//-------- functions for the templatess_routes file (routes)--------------------------
	
	/*
	  //parameters: -- idTemplate: template identifier.
				    -- idDevice: device identifier 
				   
				   -- isActive: is 1 if the route is running. 
				   -- time: max_time_active value.
				   -- idUser: user identifier.
				   
	  //Methos that add the device with specificinfo to indicate the fact that it is running the template.
	  *   
	  * */
		
		public Integer saveNewRoute( 
		 					 Integer idTemplate,
		 					 Integer idDevice,
		 					 Integer isActive,
		 					 Long time,
		 					 String name,
		 					 Integer idUser,
		 					 String emails,
		 					 Integer duration,
		 					 String option,
		 					 Integer days
		 				   ) {
			
		// Inserts a route that ties a template to a device and a user. is_active is taken from the
		// caller as an Integer rather than a boolean. The ten placeholders map in order to the ten
		// listed columns.
		String update = new String("INSERT INTO locator.template_route\n" +
		"(\n" + 
		"id_template,\n" + 
		"id_device,\n" + 
		"is_active,\n" + 
		"max_time_active,\n" + 
		"name," + 
		"id_user,emails,duration,optionroute,days) \n" + 
		" VALUES \n" + 
		"(\n" + 
		"?,\n" + 
		"?,\n" + 
		"?,\n" + 
		"?,\n" + 
		"?,\n" + 
		"?,\n" + 
		"?,\n" + 
		"?,\n" + 
		"?,\n" + 
		"?);");
		
		try {
		// Returns the generated route id, null when no key row comes back, or 0 on an exception. A
		// null for any boxed numeric argument, such as time, duration or days, throws during
		// unboxing and also yields 0.
		int generatedId = -1;

		PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement( update,
		Statement.RETURN_GENERATED_KEYS);
		s.setInt(1, idTemplate); 
		s.setInt(2, idDevice); 
		s.setInt(3, isActive);
		s.setLong(4, time);
		s.setString(5, name);
		s.setInt(6, idUser);
		s.setString(7, emails);
		s.setInt(8, duration);
		s.setString(9, option);
		s.setInt(10, days);
		s.executeUpdate();
		ResultSet rs = s.getGeneratedKeys();
		
		if (rs.next()) { generatedId = rs.getInt(1);}
		
		rs.close();
		s.close();
		
		if (generatedId == -1){return null;}
		
		return generatedId;
		}
		catch(SQLException sqle){
		sqle.printStackTrace();
		return 0;
		}
		catch (Exception e){
		e.printStackTrace();
		return 0;
		}
		}
		
		
		/*
		  //parameters: -- idUser: user identifier.  
		  //Method that returns all the routes for specifics user identifier.
		  
		 * */
		public ArrayList getRoutesForAUserId(Integer idUser)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			ArrayList routesInfo=new ArrayList();
			try
		    {
		    	
		        // Returns every route of the user, active or not, since there is no is_active
		        // condition. id_user is not selected; each TemplateRoute gets the idUser argument,
		        // which the WHERE clause makes equal. Here id comes first and there are twelve
		        // columns, so these indexes differ from those of the other route readers.
		        String comando="SELECT template_route.id,\n" + 
		        "    template_route.id_template,\n" + 
		        "    template_route.id_device,\n" + 
		        "    template_route.is_active,\n" + 
		        "    template_route.max_time_active,\n" + 
		        "    template_route.name,\n" + 
		        "    template_route.emails,\n" + 
		        "    devices.nick, \n" + 
		        "    template.name, \n" + 
		        "    template_route.duration,\n" + 
		        "    template_route.optionroute,\n" + 
		        "    template_route.days\n" + 
		        " FROM template_route "
		        + " join devices on devices.iddevice=template_route.id_device \n" 
		        + " join template on template.id_template=template_route.id_template \n"
		        + " where template_route.id_user=?;";
		        
		        
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idUser);
		        r = s.executeQuery();
		        while (r.next())
		        {
		        	 Integer idRoute =r.getInt(1);
		        	 Integer idTemplate =r.getInt(2);
		        	 Integer idDevice =r.getInt(3);
		        	 boolean isActive =r.getBoolean(4);
		        	 Long maxTimeActive =r.getLong(5);
		        	 String name =r.getString(6);
		        	 String emails =r.getString(7);
		        	 String nick =r.getString(8);
		        	 String nameTemplate =r.getString(9);
		        	 Integer duration=r.getInt(10);	        	
		        	 String optionRoute=r.getString(11);
		        	 int days=r.getInt(12);
		            
		        	 TemplateRoute templateRoute=new TemplateRoute(idRoute, idTemplate, idDevice, isActive, maxTimeActive, name, idUser, emails, nick, nameTemplate,duration,optionRoute,days);
		            
		        	routesInfo.add(templateRoute);
		        }
		        r.close();
		        s.close();
		        return routesInfo;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
		
		/*
		  //parameters: -- idUser: user identifier.  
		  //Method that returns all the templates for specifics user identifier.
		  
		 * */
		public ArrayList getTemplatesForAUserId(Integer idUser)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			ArrayList templatesInfo=new ArrayList();
			try
		    {
		    	
		        // Reads only the template table, so templates without zones are still returned.
		        // order_zones is fetched as a Boolean: JDBC getBoolean maps the 0 stored by
		        // saveNewTemplate to false, and maps SQL NULL to false as well.
		        String comando="SELECT template.id_template,\n" + 
		        "    template.name,\n" + 
		        "    template.order_zones\n" + 
		        "FROM locator.template "+ 
		        "where template.id_user=? ;";
		        
		        
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idUser);
		        r = s.executeQuery();
		        while (r.next())
		        {
		        	 Integer idTemplate =r.getInt(1);
		        	 String name =r.getString(2);
		        	 Boolean order =r.getBoolean(3);
		        	 
		        	 
		            // Passes null for the fourth TemplateObject argument, so nothing beyond the
		            // id, name, order flag and user is filled from this query.
		            TemplateObject templateInfo=new TemplateObject(idTemplate, name, order, null,idUser);
		           
		            
		        	templatesInfo.add(templateInfo);
		        }
		        r.close();
		        s.close();
		        return templatesInfo;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
		public ArrayList getZonesForATemplateId(Integer idTemplate)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			ArrayList zonesInfo=new ArrayList();
			try
		    {
		    	
		        // Lighter than getAllZonesOnTemplate: it returns only the zone id, order and name,
		        // and has no ORDER BY. Callers who need the order_zones sequence must sort by it
		        // themselves or use getAllZonesOnTemplate.
		        String comando="SELECT \n" + 
		        "    template_zones.id_zone,\n" + 
		        "    template_zones.order_zones,\n" + 
		        "    zones.name \n" + 
		        "FROM locator.template_zones "+ 
		        " join zones on zones.idzone=template_zones.id_zone "+ 
		         " where template_zones.id_template=?;";
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idTemplate);
		        r = s.executeQuery();
		        while (r.next())
		        {
		        
		        	 Integer idZone =r.getInt(1);
		        	 Integer order =r.getInt(2);
		        	 String name=r.getString(3);
		           
		            // Uses the four-argument TemplateZones constructor, so coordinates and radius
		            // are not set from this query.
		            TemplateZones zones=new TemplateZones(idTemplate, idZone, order, name);
		           
		        	zonesInfo.add(zones);
		        }
		        r.close();
		        s.close();
		        return zonesInfo;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
		
		/*
		  //parameters: -- idRoute: route identifier.  
		  			    -- idUser: user identifier
		  //Method that returns the route info for specifics route identifier and user id.
		  
		 * */
		public TemplateRoute getRouteInfo(Integer idRoute, Integer idUser)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			TemplateRoute templateRoute=null;
			try
		    {
		    	
		        // Filters on both route id and owner, so a route that belongs to another user
		        // gives no row, and the method returns null just as it does on failure. The inner
		        // joins also drop a route whose device or template row is gone.
		        String comando="SELECT template_route.id_template,"
		        				+"template_route.id_device,"
		        				+"template_route.is_active,"
		        				+"template_route.max_time_active,"
		        				+"template_route.id,"
		        				+"template_route.name,"
		        				+"template_route.id_user,"
		        				+"template_route.emails,"
		        				+"devices.nick, "
		        				+"template.name, "
		        				+" template_route.duration, "
		        				+" template_route.optionroute, "
		        				+" template_route.days "
		        				+" FROM template_route "
		        				+" join devices on devices.iddevice=template_route.id_device "
		        				+" join template on template.id_template=template_route.id_template "
		        				+" where template_route.id=? and template_route.id_user=?;";
		        
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idRoute);
		        s.setInt(2, idUser);
		        r = s.executeQuery();
		        while (r.next())
		        {
		        	 // TemplateRoute receives the idRoute and idUser arguments, which the WHERE
		        	 // clause makes equal to columns 5 and 7. If several rows matched, each would
		        	 // overwrite templateRoute and the last would be returned.
		        	 Integer idTemplate =r.getInt(1);
		        	 Integer idDevice =r.getInt(2);
		        	 boolean isActive =r.getBoolean(3);
		        	 Long maxTimeActive =r.getLong(4);
		        	 Integer id=r.getInt(5);
		        	 String name =r.getString(6);
		        	 String emails =r.getString(8);
		        	 String nick =r.getString(9);
		        	 String nameTemplate =r.getString(10);
		        	 Integer duration=r.getInt(11);	        	
		        	 String optionRoute=r.getString(12);
		        	 int days=r.getInt(13);
		            
		            
		            templateRoute=new TemplateRoute(idRoute, 
		            								  idTemplate, 
		            								  idDevice, 
		            								  isActive, 
		            								  maxTimeActive, 
		            								  name, 
		            								  idUser, 
		            								  emails, 
		            								  nick, 
		            								  nameTemplate,
		            								  duration,
		            								  optionRoute,
		            								  days
		            								 );
		       }
		        r.close();
		        s.close();
		        return templateRoute;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
		
		public TemplateObject getTemplateInfo(Integer idTemplate, Integer idUser)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			TemplateObject templateInfo=null;
			try
		    {
		    	
		        // Returns null when the template does not exist, when it belongs to a different
		        // user, and when the query fails. order_zones is read with getBoolean, so a stored
		        // 0 becomes false and any template still at its initial value reports false.
		        String comando="SELECT \n" + 
		        		"    template.name,\n" + 
		        		"    template.order_zones\n" + 
		        		"    FROM locator.template where template.id_template=? and template.id_user=?;";
		        
		        
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idTemplate);
		        s.setInt(2, idUser);
		        r = s.executeQuery();
		        while (r.next())
		        {
		        	 
		        	 String name =r.getString(1);
		        	 Boolean order =r.getBoolean(2);

		            
		            templateInfo=new TemplateObject(idTemplate, 
		            			  name,  
		            			  order, 
		            			  null, 
		            			  idUser);
		       }
		        r.close();
		        s.close();
		        return templateInfo;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
		
		
		/*
		  //parameters: -- idRoute: route identifier.  
		  			    -- idUser: user identifier
		  //Method that activates the route for specifics route identifier and user id.
		  
		 * */
		

		
		
		public Integer setRouteActive(       Integer idRoute,       
		    		 						 Integer idUser,
		    		 						 Long maxTimeActive
		    		 					  ) {
		    		
		    // Turns the route on and replaces max_time_active in the same statement, but only when
		    // the route belongs to idUser. A mismatched user updates nothing and still returns 1.
		    // setRouteDeactive reverses the flag but leaves max_time_active unchanged.
		    String update = new String("UPDATE locator.template_route\n" + 
		    		"SET\n" + 
		    		"is_active = 1,\n" + 
		    		"max_time_active = ?\n" + 
		    		"\n" + 
		    		"WHERE id = ? and id_user=?;");
		    
		    try {
		    	PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement(update);
		    	// maxTimeActive is unboxed by setLong, so a null value throws and the method
		    	// returns 0 without touching the row.
		    	s.setLong(1, maxTimeActive);
		    	s.setInt(2, idRoute);
		    	s.setInt(3, idUser);
		    	
		    	s.executeUpdate();
		    	s.close();
				return 1;
		    }
		    catch(SQLException sqle){
		    	sqle.printStackTrace();
				return 0;
		    }
		    catch (Exception e)
			{
				e.printStackTrace();
				return 0;
			}
		}
		
		public boolean insertEmail(				
			 int customerId,
			 String mailerName,
			 String secondaryIdType,
			 int secondaryId,
			 String messageType,
			 String addresses,
			 long queueTimeMillis,
			 String queueTimeText,
			 String currentStatus,
			 int attempts,
			 long statusTimeMillis,
			 String statusTimeText,
			 String subject,
			 String content)
		{
			try
		    {
		    	// Inserts one e-mail record into admin_customer_emails. id is given as NULL so
		    	// that its value is left to the database. The fourteen placeholders follow the
		    	// column list, which is why mailerName is bound before customerId although the
		    	// arguments come in the other order.
		    	String update="insert into admin_customer_emails "
		    			+ "(id, "
		    			+ "mailer_name, "
		    			+ "customer_id, "
		    			+ "secondary_id_type, "
		    			+ "secondary_id, "
		    			+ "message_type, "
		    			+ "addresses, "
		    			+ "queue_time_millis, "
		    			+ "queue_time_text,"
		    			+ "current_status,"
		    			+ "attempts,"
		    			+ "status_time_millis,"
		    			+ "status_time_text,"
		    			+ "subject,"
		    			+ "content ) values "
		    			+ "(NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		    	
		        PreparedStatement p = garneTroDataBaseController.conn.prepareStatement(update);
		        p.setString(1, mailerName);
		        p.setInt( 2, customerId);
		        p.setString(3, secondaryIdType);
		        p.setInt(4, secondaryId);
		        p.setString(5, messageType);
		        p.setString(6, addresses);
		        p.setLong(7, queueTimeMillis);
		        p.setString(8, queueTimeText);
		        p.setString(9, currentStatus);
		        p.setInt(10, attempts);
		        p.setLong(11, statusTimeMillis);
		        p.setString(12, statusTimeText);
		        p.setString(13, subject);
		        p.setString(14, content);
		        p.executeUpdate();
		        p.close();	        
		        // Unlike the other writers, this returns a boolean: true after the insert runs,
		        // false after any exception.
		        return true;
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        return false;
		    }

		}

		/*
		  //parameters: -- idUser: user identifier.  
		  			    -- idRoute: route identifier
		  //Method that returns the route results for specifics route identifier and user id.
		  
		 * */
		public ArrayList getRouteResults(Integer idUser,Integer idRoute)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			ArrayList templatesInfo=new ArrayList();
			try
		    {
		    	
		        // Joins each result row to its zone, template, device and route to get display
		        // names. Rows whose zone, template, device or route no longer exists are excluded
		        // by the inner joins. Filtering on template_results.id_user as well as id_route
		        // leaves out results stored under a different user id.
		        String comando="SELECT \n"+ 
		        		"    template_results.id_template,\n" + 
		        		"    template_results.id_zone,\n" + 
		        		"    template_results.id_device,\n" + 
		        		"    template_results.in_zone,\n" + 
		        		"    template_results.out_zone,\n" + 
		        		"    template_results.millis_time_in,\n" + 
		        		"    template_results.millis_time_out,\n" + 
		        		"    template_results.date_time_in,\n" + 
		        		"    template_results.date_time_out,\n" + 
		        		"    zones.name,\n" + 
		        		"    template.name,\n" + 
		        		"    devices.nick,\n" + 
		        		"   template_route.name \n" + 
		        		"FROM locator.template_results join zones on zones.idzone=template_results.id_zone "
		        		+ " join template on template.id_template=template_results.id_template "
		        		+ "join devices on devices.iddevice=template_results.id_device "
		        		+ "join template_route on template_route.id=template_results.id_route where template_results.id_route=? and template_results.id_user=?; ";
		        
		        
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idRoute);
		        s.setInt(2, idUser);
		        r = s.executeQuery();
		        while (r.next())
		        {
		        
    		        	
    		        	Integer idTemplate =r.getInt(1);
    		        	Integer idZone =r.getInt(2);
    		        	Integer idDevice =r.getInt(3);
    		        	// getBoolean returns a primitive, so the boxed Boolean is never null, and
    		        	// booleanValue below cannot throw.
    		        	Boolean inZone =r.getBoolean(4);
    		        	Boolean outZone =r.getBoolean(5);
    		        	Long millisIn =r.getLong(6);
    		        	Long millisOut =r.getLong(7);
    		        	String dateIn=r.getString(8);	        	
    		        	String dateOut=r.getString(9);
    		        	String zoneName =r.getString(10);
    		        	String templateName =r.getString(11);
    		        	String deviceName =r.getString(12);
    		        	String routeName =r.getString(13);
		           
		           
		        	// Uses the fifteen-argument ResultsTemplates constructor, which adds zone,
		        	// template, device and route names. The route id and user id come from the
		        	// arguments that the WHERE clause fixes.
		        	ResultsTemplates results=new  ResultsTemplates(idRoute, 
		        												   idTemplate, 
		        												   idZone, 
		        												   idDevice, 
		        												   (inZone.booleanValue()), 
		        												   (outZone.booleanValue()), 
		        												   millisIn, 
		        												   millisOut, 
		        												   dateIn,
		        												   dateOut,
		        												   idUser,
		        												   zoneName,
		        												   templateName,
		        												   deviceName,
		        												   routeName
		        											   );
		           
		           templatesInfo.add(results);
		        }
		        r.close();
		        s.close();
		        return templatesInfo;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
		
		public Integer setRouteDeactive(       Integer idRoute,       
	    		 						   Integer idUser
	    		 					      ) {
	    		
	    // Clears is_active only for a route owned by idUser, and keeps max_time_active as it was.
	    // Unlike updateTemplateDevices, it targets one route id rather than every route of a
	    // template and device pair.
	    String update = new String("UPDATE locator.template_route\n" + 
	    		"SET\n" + 
	    		"is_active = 0\n" + 
	    		"\n" + 
	    		"WHERE id = ? and id_user=?;");
	    
	    try {
	    	PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement(update);
	    	s.setInt(1, idRoute);
	    	s.setInt(2, idUser);
	    	
	    	s.executeUpdate();
	    	s.close();
			return 1;
	    }
	    catch(SQLException sqle){
	    	sqle.printStackTrace();
			return 0;
	    }
	    catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	
		
		}
		
		public Integer deleteRoute(
			     			          Integer idRoute
				     			     ) {
					
					// Deletes the route row by id alone, with no user condition. Its
					// template_results rows are removed only by deleteRouteResults, so callers who
					// want both gone call both.
					String update = new String("DELETE from locator.template_route \n" + 
						 								 " WHERE id = ?;" );
					
					try {
						PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement(update);
						s.setInt(1, idRoute);
						
						s.executeUpdate();
						s.close();
						return 1;
					}
					catch(SQLException sqle){
						sqle.printStackTrace();
						return 0;
					
					}
					catch (Exception e){
						e.printStackTrace();
						return 0;
					}
		}

		
		public Integer deleteRouteResults(
			     			          		  Integer idRoute
				     			         ) {
					
					// Removes every result of the route across all zones and devices, and returns
					// 1 even when the route had no results.
					String update = new String("DELETE FROM locator.template_results\n" + 
							 								 "WHERE template_results.id_route=?;" );
					
					try {
						PreparedStatement  s = garneTroDataBaseController.conn.prepareStatement(update);
						s.setInt(1, idRoute);
						
						s.executeUpdate();
						s.close();
						return 1;
					}
					catch(SQLException sqle){
						sqle.printStackTrace();
						return 0;
					
					}
					catch (Exception e){
						e.printStackTrace();
						return 0;
					}
		}

		/*
		  //parameters: -- idRoute: route identifier.  
		  //Method that returns the route info for specifics route identifier.
		  
		 * */
		public TemplateRoute getRouteInfoWithoutUserId(Integer idRoute)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			TemplateRoute templateRoute=null;
			try
		    {
		    	
		        // Like getRouteInfo, but keyed on route id alone, with the owner taken from the
		        // row. template_route.id_user appears twice in the SELECT, at positions 7 and 12,
		        // which shifts optionroute and days to 13 and 14.
		        String comando="SELECT template_route.id_template,"
		        				+ "template_route.id_device,"
		        				+ "template_route.is_active,"
		        				+ "template_route.max_time_active,"
		        				+ "template_route.id,"
		        				+ "template_route.name,"
		        				+ "template_route.id_user,"
		        				+ "template_route.emails,"
		        				+ "devices.nick, "
		        				+ "template.name, "
		        				+ " template_route.duration , "
		        				+ "template_route.id_user , "
		        				+ "template_route.optionroute, "
		        				+ " template_route.days "
		        				+ " FROM template_route "
		        				+ " join devices on devices.iddevice=template_route.id_device "
		        				+ " join template on template.id_template=template_route.id_template "
		        				+ " where template_route.id=?;";
		        
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idRoute);
		       
		        r = s.executeQuery();
		        while (r.next())
		        {
		        	 Integer idTemplate =r.getInt(1);
		        	 Integer idDevice =r.getInt(2);
		        	 boolean isActive =r.getBoolean(3);
		        	 Long maxTimeActive =r.getLong(4);
		        	 int  id=r.getInt(5);
		        	 String name =r.getString(6);
		        	 String emails =r.getString(8);
		        	 String nick =r.getString(9);
		        	 String nameTemplate =r.getString(10);
		        	 int duration=r.getInt(11);	        	
		        	 // The owner is read from position 12 as text and parsed. A NULL id_user makes
		        	 // Integer.parseInt receive null; its NumberFormatException is caught and the
		        	 // method returns null. A stored 8 comes back as the string "8" and parses to
		        	 // 8.
		        	 Integer idUser =Integer.parseInt(r.getString(12));
		        	 String optionRoute=r.getString(13);
		        	 int days=r.getInt(14);
		            
		            
		        	templateRoute=new TemplateRoute(	id, 
		            								  	idTemplate, 
		            								  	idDevice, 
		            								  	isActive, 
		            								  	maxTimeActive, 
		            								  	name, 
		            								  	idUser, 
		            								  	emails, 
		            								  	nick, 
		            								  	nameTemplate,
		            								  	duration,
		            								  	optionRoute,
		            								  	days
		            								 );
		        }
		        r.close();
		        s.close();
		        return templateRoute;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
		
		public ArrayList getRouteDays(Integer idRoute)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			ArrayList dayRoute= new ArrayList();
			
			try
		    {
		    	
		        // Returns the day_route values from template_subroute_days for the route as Long
		        // objects, in database order since there is no ORDER BY. An empty list means the
		        // route has no such rows, and a NULL day_route is added as 0 because getLong maps
		        // NULL to 0.
		        String comando="SELECT "
		        				+ "    template_subroute_days.day_route\n" + 
		        				"FROM locator.template_subroute_days "
				        		+ "where id_route=?;";
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idRoute);
		       
		        r = s.executeQuery();
		        while (r.next())
		        {
		        	 Long day =r.getLong(1);
		        	dayRoute.add(day);		            
		             }
		        r.close();
		        s.close();
		        return dayRoute;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
		
		
		/*
		  //parameters: -- idUser: user identifier.  
		  			    -- idRoute: route identifier
		  //Method that returns the route results for specifics route identifier and user id.
		  
		 * */
		public ArrayList getRouteResultsByRangeOfTime(Integer idUser,
													  Integer idRoute, 
													  Long millisStart, 
													  Long millisEnd)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			ArrayList templatesInfo=new ArrayList();
			try
		    {
		    	
		        // Same joins and columns as getRouteResults, plus a half-open window on entry
		        // time: millis_time_in is at least millisStart and below millisEnd. With start
		        // 1000 and end 2000, entries at 1000 and 1999 are included and an entry at 2000 is
		        // not, so back-to-back windows never count a result twice.
		        String comando="SELECT \n"+ 
		        		"    template_results.id_template,\n" + 
		        		"    template_results.id_zone,\n" + 
		        		"    template_results.id_device,\n" + 
		        		"    template_results.in_zone,\n" + 
		        		"    template_results.out_zone,\n" + 
		        		"    template_results.millis_time_in,\n" + 
		        		"    template_results.millis_time_out,\n" + 
		        		"    template_results.date_time_in,\n" + 
		        		"    template_results.date_time_out,\n" + 
		        		"    zones.name,\n" + 
		        		"    template.name,\n" + 
		        		"    devices.nick,\n" + 
		        		"   template_route.name \n" + 
		        		"FROM locator.template_results join zones on zones.idzone=template_results.id_zone "
		        		+ " join template on template.id_template=template_results.id_template "
		        		+ "join devices on devices.iddevice=template_results.id_device "
		        		+ "join template_route on template_route.id=template_results.id_route where template_results.id_route=? and template_results.id_user=?  and template_results.millis_time_in>=? and template_results.millis_time_in< ?; ";
		        
		        
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idRoute);
		        s.setInt(2, idUser);
		        // The window bounds are unboxed by setLong. A null bound throws, and the catch
		        // turns that into a null result rather than running an open-ended query.
		        s.setLong(3, millisStart);
		        s.setLong(4, millisEnd);
		        
		        r = s.executeQuery();
		        while (r.next())
		        {
		        
		        	
		        	Integer idTemplate =r.getInt(1);
		        	Integer idZone =r.getInt(2);
		        	Integer idDevice =r.getInt(3);
		        	Boolean inZone =r.getBoolean(4);
		        	Boolean outZone =r.getBoolean(5);
		        	Long millisIn =r.getLong(6);
		        	Long millisOut =r.getLong(7);
		        	String dateIn=r.getString(8);	        	
		        	String dateOut=r.getString(9);
		        	String zoneName =r.getString(10);
		        	String templateName =r.getString(11);
		        	String deviceName =r.getString(12);
		        	String routeName =r.getString(13);
		           
		           
		        	ResultsTemplates results=new  ResultsTemplates(idRoute, 
		        												   idTemplate, 
		        												   idZone, 
		        												   idDevice, 
		        												   (inZone.booleanValue()), 
		        												   (outZone.booleanValue()), 
		        												   millisIn, 
		        												   millisOut, 
		        												   dateIn,
		        												   dateOut,
		        												   idUser,
		        												   zoneName,
		        												   templateName,
		        												   deviceName,
		        												   routeName
		        											   );
		           
		           templatesInfo.add(results);
		        }
		        r.close();
		        s.close();
		        return templatesInfo;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
		
		/*
		parameters: -- idTemplate: template identifier. 
		//Method that returns all the routes for a specific template
		 * */
		public ArrayList getAllRoutesFromATemplate(Integer idTemplate)
		{
			ResultSet r=null;
			PreparedStatement s=null;
			ArrayList allDevices=new ArrayList();
			try
		    {
		    	
		        // Unlike getAllRoutes, there is no is_active filter, so routes deactivated by
		        // updateTemplateDevices or setRouteDeactive are included. Column 1 is not read
		        // back because the WHERE clause fixes it to idTemplate.
		        String comando="SELECT template_route.id_template,"
		        				+ "template_route.id_device,template_route.is_active,"
		        				+ "template_route.max_time_active,"
		        				+ "template_route.id,"
		        				+ "template_route.name,"
		        				+ "template_route.id_user,"
		        				+ "template_route.emails,"
		        				+ "devices.nick, "
		        				+ "template.name, "
		        				+ " template_route.duration,"
		        				+ "template_route.optionroute,"
		        				+ "template_route.days"
		        				+" FROM template_route "
		        				+" join devices on devices.iddevice=template_route.id_device "
		        				+" join template on template.id_template=template_route.id_template "
		        				+" where template_route.id_template=?;";
		        s = garneTroDataBaseController.conn.prepareStatement( comando);
		        s.setInt(1, idTemplate);
		       
		        r = s.executeQuery();
		        while (r.next())
		        {
		        	int idDevice = r.getInt(2);
		        	boolean isActive=r.getBoolean(3);
		        	Long maxTimeActive=r.getLong(4);
		        	int id=r.getInt(5);
		        	String name=r.getString(6);
		        	int idUser=r.getInt(7);
		        	String emails=r.getString(8);
		        	String nick=r.getString(9);
		        	String templateName=r.getString(10);
		        	int duration=r.getInt(11);
		        	String optionRoute=r.getString(12);
		        	int days=r.getInt(13);
		            TemplateRoute templateRoute=new TemplateRoute(id, idTemplate, idDevice, isActive, maxTimeActive, name, idUser, emails, nick, templateName, duration,optionRoute,days);
		            allDevices.add(templateRoute);
		        }
		        r.close();
		        s.close();
		        return allDevices;
		        
		    }
		    catch (Exception e)
		    {
		        e.printStackTrace();
		        try
		        {
		            r.close();
		            s.close();
		        }
		        catch (Exception x)
		        {
		            x.printStackTrace();
		        }
		        return null;
		    }

		}
}
