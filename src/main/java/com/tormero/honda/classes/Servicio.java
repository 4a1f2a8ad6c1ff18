/*
 * Models one servicio record parsed from a JSON object: two ids, a fecha, nombre_asesor,
 * comentarios, multipuntos, several status strings, and two string lists for imagenes and
 * descripcion_servicio. Scalar keys become strings with defaults, and the two arrays are copied
 * element by element into new ArrayLists. An object from the no-argument constructor leaves the
 * lists and three of the strings null, while the JSON constructor gives every field a value.
 */
package com.tormero.honda.classes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Servicio {

    public static final String ID = "id";
    public static final String ID_INTELISIS = "id_intelisis";
    public static final String INFO = "info";
    public static final String FECHA = "fecha";
    public static final String NOMBRE_ASESOR = "nombre_asesor";
    public static final String COMENTARIOS = "comentarios";
    public static final String MULTIPUNTOS = "multipuntos";
    public static final String IMAGENES = "imagenes";
    public static final String DESC = "descripcion_servicio";
    public static final String ESTATUS_LAVADO = "status_lavado";
    public static final String ORDEN_CERRADA = "orden_cerrada";
    public static final String ESTATUS_MECANICO = "status_mecanico";
    public static final String RAMPA = "rampa";
    public static final String LAVADO = "lavado";
    public static final String REPARADO = "reparado";
    public static final String FINAL = "final";
    public static final String PROMESA = "promesa";
    public static final String SERVICE_ORDER = "service_order";

    /**
     * Most string fields start as empty text, but lavado, _final and reparado start null along
     * with pics and desc, which matters only for objects built with the no-argument constructor.
     */
    private String id = "";
    private String id_intelisis = "";
    private String info = "";
    private String fecha = "";
    private String nombre_asesor = "";
    private String comentarios = "";
    private String multipuntos = "";
    private ArrayList<String> pics;
    private ArrayList<String> desc;
    private String status_lavado = "";
    private String orden_cerrada = "";
    private String status_mecanico = "";
    private String rampa = "";
    private String lavado;
    private String _final;
    private String reparado;
    private String promesa = "";
    private String service_order = "";


    public Servicio() {

    }

    public Servicio(JSONObject jsonServicio) {
        // id and id_intelisis fall back to "0" rather than "", so a record without them still
        // reports a numeric-looking id; every other string key falls back to "".
        id = jsonServicio.optString(ID, "0");
        service_order = jsonServicio.optString(SERVICE_ORDER, "");
        id_intelisis = jsonServicio.optString(ID_INTELISIS, "0");
        info = jsonServicio.optString(INFO, "");
        fecha = jsonServicio.optString(FECHA, "");
        nombre_asesor = jsonServicio.optString(NOMBRE_ASESOR, "");
        comentarios = jsonServicio.optString(COMENTARIOS, "");
        multipuntos = jsonServicio.optString(MULTIPUNTOS, "");
        status_lavado = jsonServicio.optString(ESTATUS_LAVADO, "");
        orden_cerrada = jsonServicio.optString(ORDEN_CERRADA, "");
        status_mecanico = jsonServicio.optString(ESTATUS_MECANICO, "");
        rampa = jsonServicio.optString(RAMPA, "");
        lavado = jsonServicio.optString(LAVADO, "");
        _final = jsonServicio.optString(FINAL,"");
        reparado = jsonServicio.optString(REPARADO,"");
        promesa = jsonServicio.optString(PROMESA, "");
        JSONArray jsonImg = jsonServicio.optJSONArray(IMAGENES);
        // The list is created before the null check, so pics is never null after this constructor
        // and stays empty when imagenes is absent.
        pics = new ArrayList<>();
        // optJSONArray returns null when the key is missing
        if (jsonImg != null) {
            for (int j = 0; j < jsonImg.length(); j++) {
                // optString on an array index returns the text form of the element, so a number 7
                // in the array becomes "7".
                pics.add(jsonImg.optString(j));
            }
        }
        // Same copy as for the images: desc ends as an empty list, never null, when
        // descripcion_servicio is absent or is not an array.
        JSONArray jsonDesc = jsonServicio.optJSONArray(DESC);
        desc = new ArrayList<>();
        if (jsonDesc != null) {
            for (int k = 0; k < jsonDesc.length(); k++) {
                desc.add(jsonDesc.optString(k));
            }
        }

    }

    public String getPromesa() {
        return promesa;
    }

    public void setPromesa(String promesa) {
        this.promesa = promesa;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this record.
     */
    public ArrayList<String> getDesc() {
        return desc;
    }

    /**
     * Stores the given list by reference, null included, so passing null here gives up the
     * non-null list that the JSON constructor sets up.
     */
    public void setDesc(ArrayList<String> desc) {
        this.desc = desc;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public String getStatus_lavado() {
        return status_lavado;
    }

    public void setStatus_lavado(String status_lavado) {
        this.status_lavado = status_lavado;
    }

    public String getOrden_cerrada() {
        return orden_cerrada;
    }

    public void setOrden_cerrada(String orden_cerrada) {
        this.orden_cerrada = orden_cerrada;
    }

    public String getStatus_mecanico() {
        return status_mecanico;
    }

    public void setStatus_mecanico(String status_mecanico) {
        this.status_mecanico = status_mecanico;
    }

    public String getRampa() {
        return rampa;
    }

    public void setRampa(String rampa) {
        this.rampa = rampa;
    }

    public String getLavado() {
        return lavado;
    }

    public void setLavado(String lavado) {
        this.lavado = lavado;
    }

    public String get_final() {
        return _final;
    }

    public void set_final(String _final) {
        this._final = _final;
    }

    public String getReparado() {
        return reparado;
    }

    public void setReparado(String reparado) {
        this.reparado = reparado;
    }

    public String getService_order() {
        return service_order;
    }

    public void setService_order(String service_order) {
        this.service_order = service_order;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_intelisis() {
        return id_intelisis;
    }

    public void setId_intelisis(String id_intelisis) {
        this.id_intelisis = id_intelisis;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getNombre_asesor() {
        return nombre_asesor;
    }

    public void setNombre_asesor(String nombre_asesor) {
        this.nombre_asesor = nombre_asesor;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public String getMultipuntos() {
        return multipuntos;
    }

    public void setMultipuntos(String multipuntos) {
        this.multipuntos = multipuntos;
    }

}
