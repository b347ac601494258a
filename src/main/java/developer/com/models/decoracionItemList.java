/*
 * Holds a nearby location: its name, a distance text ready for display, and its coordinates. The
 * adapters shown here display only the name and the distance.
 */
package developer.com.models;

public class decoracionItemList {
	
	private String nombre;
	private String distancia;
	private double latitud;
	private double longitud;
	
	public decoracionItemList(String nombre, String distancia, double latitud, double longitud){
		this.nombre = nombre;
		this.distancia = distancia;
		this.latitud = latitud;
		this.longitud = longitud;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public String getDistancia(){
		return distancia;
	}
		
	public double getLatitud(){
		return latitud;
	}
	
	public double getLongitud(){
		return longitud;
	}
	
}
