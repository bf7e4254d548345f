package com.cyvotra.texasdps.trapwire.models.sar;

import com.cyvotra.texasdps.trapwire.enums.sar.ActivityCharacteristic;
import com.cyvotra.texasdps.trapwire.enums.sar.Behavior;
import com.cyvotra.texasdps.trapwire.enums.sar.CodedCommunication;
import com.cyvotra.texasdps.trapwire.enums.sar.Precursor;
import com.cyvotra.texasdps.trapwire.enums.sar.Probing;
import com.cyvotra.texasdps.trapwire.enums.sar.QueryPerson;
import com.cyvotra.texasdps.trapwire.enums.sar.QueryTopic;
import com.cyvotra.texasdps.trapwire.enums.sar.Relationship;

/// <summary>
/// A class to submit activities.
/// </summary>
public class SubmittedActivity
{
	/// <summary>
	/// The characteristic of the reported activity; it determines which of the other
	/// values must be set.
	/// <para></para>
	/// @see ActivityCharacteristic
	/// </summary>
	public ActivityCharacteristic ActivityCharacteristic;
	/// <summary>
	/// If the ActivityCharacteristic is Probing, then this value must be set. 
	/// <para></para>
	/// @see Probing
	/// </summary>
	public Probing Probing;
	/// <summary>
	/// If the ActivityCharacteristic is Precursor, then this value must be set. 
	/// <para></para>
	/// @see Precursor
	/// </summary>
	public Precursor Precursor;
	/// <summary>
	/// If the ActivityCharacteristic is CodedCommunication, then this value must be set. 
	/// <para></para>
	/// @see CodedCommunication
	/// </summary>
	public CodedCommunication CodedCommunication;
	/// <summary>
	/// If the ActivityCharacteristic is RelationshipBetweenPersons, then this value must be set. 
	/// <para></para>
	/// @see Relationship
	/// </summary>
	public Relationship Relationship;
	/// <summary>
	/// If the ActivityCharacteristic is Behavior, then this value must be set. 
	/// <para></para>
	/// @see Behavior
	/// </summary>
	public Behavior Behavior;
	/// <summary>
	/// If the ActivityCharacteristic is QueryPerson, then this value must be set. 
	/// <para></para>
	/// @see QueryPerson
	/// </summary>
	public QueryPerson QueryPerson;
	/// <summary>
	/// If the ActivityCharacteristic is QueryTopic, then this value must be set. 
	/// <para></para>
	/// @see QueryTopic
	/// </summary>
	public QueryTopic QueryTopic;
}
