/*
 * One entry of the countries list. No caller reads any of its fields.
 */
package app.axor.model.entities.new_api_entities

class AddressItemEntity
