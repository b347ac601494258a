/*
 * Holds a housing project as listed by decoracionAdapter: id, name, address, price text and an
 * image file name. All of them are set once in the constructor.
 */
package developer.com.models;

public class Vivienda {
	
	private int idproyecto;
	private String nombre;
	private String direccion;
	private String precio;
	private String imagen;
	
	public Vivienda(int idproyecto, String nombre, String direccion, String precio, String imagen){
		this.idproyecto = idproyecto;
		this.nombre = nombre;
		this.direccion = direccion;
		this.precio = precio;
		this.imagen = imagen;
	}
	
	/**
	 * The int field is boxed to Integer on return. decoracionAdapter turns it into a String.
	 */
	public Integer getIdProyecto(){
		return idproyecto;
	}
	
	public String getNombre(){
		return nombre;
	}	
	
	public String getDireccion(){
		return direccion;
	}
	
	public String getPrecio(){
		return precio;
	}
	
	public String getImagen(){
		return imagen;
	}
}
