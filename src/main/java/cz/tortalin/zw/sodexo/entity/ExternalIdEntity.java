package cz.tortalin.zw.sodexo.entity;

/**
 * Representation of entity with externalId.
 */
public interface ExternalIdEntity {

    /**
     * Get external ID of the entity.
     *
     * @return The external Id
     */
    public String getExternalId();

    /**
     * Set external ID of the entity.
     *
     * @param externalId The external Id
     */
    public void setExternalId(String externalId);

    /**
     * External ID may be changed during operations with given entity.
     * Set previous external ID (external ID before entity was changed).
     *
     * @param previousExternalId The previousExternalId
     */
    public void setPreviousExternalId(String previousExternalId);
}
