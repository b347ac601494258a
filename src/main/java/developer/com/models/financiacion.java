/*
 * Holds a financing entity's name, website, phone and logo, all as strings set once in the
 * constructor.
 */
package developer.com.models;

public class financiacion {
	private String entidad;
	private String sitio_web;
	private String telefono;
	private String logo;
	
	public financiacion(String entidad, String sitio_web,String telefono, String logo){
		this.entidad = entidad;
		this.sitio_web = sitio_web;
		this.telefono = telefono;
		this.logo = logo;
	}
	
	public String getEntidad(){
		return entidad;
	}
	
	public String getSitioWeb(){
		return sitio_web;
	}
	
	public String getTelefono(){
		return telefono;
	}	
	
	public String getLogo(){
		return logo;
	}	
	
}
