/*
 * Holds a favourite project with id, name, price, description, city and image URL, all as strings.
 * favoritosAdapter shows name, price and city and loads imagen as a full URL without a prefix.
 */
package developer.com.models;

public class favoritos {

	private String id_proyecto;
	private String nombre;
	private String precio;
	private String descripcion;
	private String ciudad;
	private String imagen;

	public favoritos(String id_proyecto, String nombre, String precio, String descripcion, String ciudad, String imagen){
		this.id_proyecto = id_proyecto;
		this.nombre = nombre;
		this.precio = precio;
		this.descripcion = descripcion;
		this.ciudad = ciudad;
		this.imagen = imagen;
	}
	
	public String getIdProyecto(){
		return id_proyecto;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public String getPrecio(){
		return precio;
	}
	
	public String getDescripcion(){
		return descripcion;
	}
	
	public String getCiudad(){
		return ciudad;
	}
	
	public String getImagen(){
		return imagen;
	}
}
